// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), written for this project.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Keeps a stack of ISupportFragments in one container of this activity's FragmentManager.
 * The root (loadRootFragment) is not on the back stack; every start() hides the top fragment,
 * adds the new one and records a back stack entry named after the new fragment's tag, so
 * popping shows the fragment below again. Transactions run at once (executePendingTransactions).
 */
public class SupportActivity extends AppCompatActivity {
    private int containerId;

    /** Puts the root fragment into containerId; does nothing if that container already holds one (restored state). */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        this.containerId = containerId;
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(containerId) != null) return;
        Fragment f = (Fragment) toFragment;
        fm.beginTransaction().add(containerId, f, newTag(f)).commitAllowingStateLoss();
        runPending(fm);
    }

    /** Starts toFragment above the current top; SINGLETASK pops back to an existing instance of the same class instead. */
    public void start(ISupportFragment toFragment, int launchMode) {
        checkContainer();
        if (launchMode == ISupportFragment.SINGLETASK) {
            Fragment existing = findInStack(toFragment.getClass());
            if (existing != null) {
                popTo(toFragment.getClass(), false);
                return;
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = (Fragment) toFragment;
        String tag = newTag(f);
        FragmentTransaction ft = fm.beginTransaction();
        FragmentAnimator a = toFragment.onCreateFragmentAnimator();
        if (a != null) ft.setCustomAnimations(a.getEnter(), a.getExit(), a.getPopEnter(), a.getPopExit());
        Fragment top = topFragment();
        if (top != null) ft.hide(top);
        ft.add(containerId, f, tag).addToBackStack(tag).commitAllowingStateLoss();
        runPending(fm);
    }

    /** Pops the top fragment and starts toFragment; when the top is the root, toFragment becomes the new root. */
    void startWithPop(ISupportFragment toFragment) {
        checkContainer();
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            popTop();
            start(toFragment, ISupportFragment.STANDARD);
            return;
        }
        Fragment f = (Fragment) toFragment;
        FragmentTransaction ft = fm.beginTransaction();
        Fragment root = topFragment();
        if (root != null) ft.remove(root);
        ft.add(containerId, f, newTag(f)).commitAllowingStateLoss();
        runPending(fm);
    }

    /** Pops the top fragment; with nothing left to pop the activity finishes. */
    void popTop() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) popTo(fm, null, 0);
        else finish();
    }

    /**
     * Pops the fragments above the topmost instance of cls (and that one too when includeTarget). No-op when absent.
     * The fragments passed on the way down are not shown: each is marked shown beforehand without a change of
     * its hidden state being noted, so that undoing the hide of its entry changes nothing (no onHiddenChanged).
     */
    void popTo(Class<?> cls, boolean includeTarget) {
        Fragment target = findInStack(cls);
        if (target == null) return;
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> stack = stack();
        for (Fragment passed : stack.subList(stack.indexOf(target) + (includeTarget ? 0 : 1), stack.size())) {
            try {
                Field hidden = Fragment.class.getDeclaredField("mHidden");
                hidden.setAccessible(true);
                hidden.setBoolean(passed, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (isOnBackStack(target)) {
            popTo(fm, target.getTag(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        } else { // the root
            if (fm.getBackStackEntryCount() > 0) {
                popTo(fm, fm.getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            if (includeTarget) {
                fm.beginTransaction().remove(target).commitAllowingStateLoss();
                runPending(fm);
            }
        }
    }

    /** The topmost fragment of exactly class cls in the stack, or null. */
    Fragment findInStack(Class<?> cls) {
        List<Fragment> stack = stack();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).getClass() == cls) return stack.get(i);
        }
        return null;
    }

    /** The stacked fragments, bottom first. */
    List<Fragment> stack() {
        List<Fragment> out = new ArrayList<>();
        if (containerId == 0) return out;
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ISupportFragment && f.getId() == containerId && !f.isRemoving()) out.add(f);
        }
        return out;
    }

    Fragment topFragment() {
        List<Fragment> stack = stack();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The top fragment (and first its active child, as in the library) may handle back; otherwise the default. */
    @Override
    public void onBackPressed() {
        Fragment top = topFragment();
        if (top != null && dispatchBack(top)) return;
        FragmentManager fm = getSupportFragmentManager();
        if (containerId != 0 && fm.getBackStackEntryCount() > 0) popTop();
        else super.onBackPressed();
    }

    private boolean dispatchBack(Fragment f) {
        if (f.isAdded()) {
            List<Fragment> children = f.getChildFragmentManager().getFragments();
            for (int i = children.size() - 1; i >= 0; i--) {
                Fragment c = children.get(i);
                if (c instanceof ISupportFragment && c.isResumed() && !c.isHidden() && c.getUserVisibleHint()) {
                    if (dispatchBack(c)) return true;
                    break;
                }
            }
        }
        return ((ISupportFragment) f).onBackPressedSupport();
    }

    /** Pops at once; when the manager is busy (called from a lifecycle callback) or its state is saved, queues instead. */
    private static void popTo(FragmentManager fm, String name, int flags) {
        try {
            if (name == null) fm.popBackStackImmediate();
            else fm.popBackStackImmediate(name, flags);
        } catch (IllegalStateException busy) {
            if (name == null) fm.popBackStack();
            else fm.popBackStack(name, flags);
        }
    }

    private static void runPending(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException busy) {
            // already executing transactions: the commit runs when the current one ends
        }
    }

    private boolean isOnBackStack(Fragment f) {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (f.getTag() != null && f.getTag().equals(fm.getBackStackEntryAt(i).getName())) return true;
        }
        return false;
    }

    private void checkContainer() {
        if (containerId == 0) throw new IllegalStateException("loadRootFragment(containerId, root) must be called first");
    }

    private static String newTag(Fragment f) {
        return f.getClass().getName() + "#" + UUID.randomUUID();
    }
}
