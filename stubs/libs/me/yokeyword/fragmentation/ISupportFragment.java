// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), written for this project.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/** A fragment that SupportActivity can stack. Implementations must be androidx Fragments. */
public interface ISupportFragment {
    /** Launch modes for SupportActivity.start. */
    int STANDARD = 0;
    int SINGLETASK = 2;

    /** Back press; true when handled. */
    boolean onBackPressedSupport();

    /** Animations used when this fragment is started and popped. */
    FragmentAnimator onCreateFragmentAnimator();
}
