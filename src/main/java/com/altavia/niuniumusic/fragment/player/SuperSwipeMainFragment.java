/*
 * A fragment that builds no view of its own and hands view creation and lifecycle callbacks to a
 * MySuperSwipeBackActivity delegate set from outside. onCreateView returns whatever view the
 * delegate builds. Each lifecycle override first calls the base implementation and then the
 * matching delegate method. The delegate must be set through setMySuperSwipeBackActivity before
 * the fragment's view is created, because every override calls it directly.
 */
package com.altavia.niuniumusic.fragment.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SuperSwipeMainFragment extends Fragment {
    /**
     * Holds the delegate; it starts null and is assigned only through the setter.
     */
    private MySuperSwipeBackActivity mySuperSwipeBackActivity = null;

    public MySuperSwipeBackActivity getMySuperSwipeBackActivity() {
        return mySuperSwipeBackActivity;
    }

    public void setMySuperSwipeBackActivity(
            MySuperSwipeBackActivity mySuperSwipeBackActivity) {
        this.mySuperSwipeBackActivity = mySuperSwipeBackActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The whole view hierarchy of this fragment comes from the delegate, so the container and
        // saved state are passed through unchanged.
        return mySuperSwipeBackActivity.onCreateView(inflater, container,
                savedInstanceState);

    }

    public void addListener() {
    }

    public void setupView() {
    }

    @Override
    public void onStart() {
        super.onStart();
        mySuperSwipeBackActivity.onSuperStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mySuperSwipeBackActivity.onSuperStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        mySuperSwipeBackActivity.onSuperResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mySuperSwipeBackActivity.onSuperPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View teardown, not fragment destruction, is what reaches onSuperDestroy, so the delegate
        // hears it each time the view is torn down.
        mySuperSwipeBackActivity.onSuperDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mySuperSwipeBackActivity.onSuperActivityCreated(savedInstanceState);
    }

    /**
     * Callbacks a host supplies so it owns this fragment's UI and lifecycle handling; each method
     * matches one override above.
     */
    public interface MySuperSwipeBackActivity {
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState);

        public void onSuperStart();

        public void onSuperStop();

        public void onSuperResume();

        public void onSuperPause();

        public void onSuperDestroy();

        public void onSuperActivityCreated(Bundle savedInstanceState);

    }

}
