package com.evrinex.common

import androidx.fragment.app.Fragment

/**
 * Base of the screens of the common module.
 */
open class CommonFragment : Fragment()
