// Stands in for Play services' ApiException (play-services-base), the failure of a Play services call.
package com.google.android.gms.common.api

class ApiException(message: String?) : Exception(message)
