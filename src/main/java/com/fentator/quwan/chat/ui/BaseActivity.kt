package com.fentator.quwan.chat.ui

import androidx.fragment.app.FragmentActivity

/**
 * Base of the app's activities.
 */
open class BaseActivity : FragmentActivity()
