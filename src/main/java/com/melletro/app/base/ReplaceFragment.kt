/*
 * Fragments of this base switch with no animation, passing 0 for all four transition resources.
 */
package com.melletro.app.base

import me.yokeyword.fragmentation.anim.FragmentAnimator

abstract class ReplaceFragment<VM : BaseViewModel> : BaseVMFragment<VM>() {
    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return FragmentAnimator(0, 0, 0, 0);
    }
}
