/*
 * Adds nothing to BaseViewModel; subclasses inherit its reply routing and paging.
 */
package com.fentator.quwan.chat.viewmodel

open class BaseInfoViewModel<T> : BaseViewModel<T>()
