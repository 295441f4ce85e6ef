/*
 * Base fragment that requires its host activity to implement BackHandledInterface and tells the
 * host which fragment is selected, both when it starts and whenever it is unhidden. Each lifecycle
 * callback also pushes the matching FragmentEvent into a private BehaviorSubject. onDetach clears
 * the support Fragment's child fragment manager field by reflection.
 */
package com.evrerel.universalapp.base.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.trello.rxlifecycle2.android.FragmentEvent;

import java.lang.reflect.Field;

public abstract class BackHandledFragment extends BaseFragment {
    protected BackHandledInterface backHandledInterface;
    /**
     * Makes onStart register only once per start; onStop clears it so that the next start
     * registers again.
     */
    private boolean listenerRegistered;
    private final io.reactivex.subjects.BehaviorSubject<FragmentEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

    /**
     * 返回本Fragment需要相应的Back事件
     */
    public abstract void onBackPressed2();

    /**
     * 返回栈弹出后通知：有页面重新显示，子类按需刷新
     */
    public void onSectionShown() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        // Fails in onCreate with a ClassCastException when the host activity does not implement
        // the interface, so later calls on backHandledInterface can assume it is set.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.backHandledInterface = (BackHandledInterface) getActivity();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
        // register with the host each time this fragment starts
        if (!listenerRegistered) {
            this.backHandledInterface.setSelectedFragment(this);
            listenerRegistered = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Events for pausing and stopping are pushed before the super call, while setup callbacks
        // push after it.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        listenerRegistered = false;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    // select this fragment again when it is shown
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When shown again after being hidden by a show/hide transaction, the host's selected
            // fragment switches back to this one even without onStart.
            this.backHandledInterface.setSelectedFragment(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
        try {
            // Reaches the private mChildFragmentManager field of the support Fragment class; if
            // the field is absent, the NoSuchFieldException is rethrown from onDetach as a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public interface BackHandledInterface {
        /**
         * 设置当前的Fragment
         * @param backHandledFragment 当前Fragment
         */
        void setSelectedFragment(BackHandledFragment backHandledFragment);
    }
}
