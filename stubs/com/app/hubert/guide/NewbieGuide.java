// Stand-in for NewbieGuide (com.app.hubert.guide), written from its one caller: the entry point that
// starts a guide builder for a fragment's screen.
package com.app.hubert.guide;

import android.support.v4.app.Fragment;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.getActivity());
    }
}
