// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), written for this project.
package me.yokeyword.fragmentation;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * A fragment on the SupportActivity stack. start/pop/popTo/findFragment act on the activity's
 * stack (its root container), also when called from a child fragment.
 * onSupportVisible runs when the fragment becomes visible to the user: on resume when it is not
 * hidden (and, for a child, its parent is visible and its user-visible hint is set), and when it is
 * shown again after the fragment above it is popped.
 */
public class SupportFragment extends Fragment implements ISupportFragment {
    protected FragmentActivity _mActivity;
    private boolean supportVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    public void start(ISupportFragment toFragment) {
        host().start(toFragment, STANDARD);
    }

    /** Pops the stack's top (normally this fragment), then starts toFragment. */
    public void startWithPop(ISupportFragment toFragment) {
        host().startWithPop(toFragment);
    }

    public void pop() {
        host().popTop();
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        host().popTo(targetFragmentClass, includeTargetFragment);
    }

    /** The topmost stacked fragment of exactly this class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) host().findInStack(fragmentClass);
    }

    public void onSupportVisible() {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(0, 0, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint() && parentVisible()) dispatchVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) dispatchVisible(!hidden && getUserVisibleHint() && parentVisible());
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) dispatchVisible(isVisibleToUser && !isHidden() && parentVisible());
    }

    private boolean parentVisible() {
        Fragment parent = getParentFragment();
        return !(parent instanceof SupportFragment) || ((SupportFragment) parent).supportVisible;
    }

    private void dispatchVisible(boolean visible) {
        if (visible == supportVisible) return;
        supportVisible = visible;
        if (visible) onSupportVisible();
        if (!isAdded()) return;
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                ((SupportFragment) child).dispatchVisible(visible && child.isResumed() && !child.isHidden() && child.getUserVisibleHint());
            }
        }
    }

    private SupportActivity host() {
        FragmentActivity a = _mActivity != null ? _mActivity : getActivity();
        if (!(a instanceof SupportActivity)) throw new IllegalStateException("the host activity must be a SupportActivity");
        return (SupportActivity) a;
    }
}
