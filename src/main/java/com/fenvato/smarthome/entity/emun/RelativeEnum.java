/*
 * Family relations, each tied to a string resource for its label and to an image looked up by its
 * position.
 */
package com.fenvato.smarthome.entity.emun;

import android.support.annotation.StringRes;

import com.fenvato.common.utils.ResUtils;
import com.fenvato.smarthome.R;

/**
 * description:亲属关系
 */

public enum RelativeEnum {
    Dad(R.string.father),
    Mom(R.string.mother),
    Grandma(R.string.grandma),
    Grandpa(R.string.grandpa),
    Son(R.string.son),
    Daughter(R.string.daugher),
    Grandpa2(R.string.grandfather),
    Grandma2(R.string.grandmother),
    Other(R.string.custom);

    private int stringResId;

    RelativeEnum(@StringRes int stringResId) {
        this.stringResId = stringResId;

    }

    /**
     * Resolves the string resource on every call instead of caching it.
     */
    public final String getValue() {
        return ResUtils.getString4(stringResId);
    }

    public static int getRelationResouse(RelativeEnum e) {
        // Builds the resource name from the ordinal, so Mom gives "relation_1" and
        // R.mipmap.relation_8 is passed as the fallback. Reordering the constants changes which
        // image each one gets.
        return ResUtils.getMipmapId("relation_" + e.ordinal(), R.mipmap.relation_8);  // 找不到时使用默认图标
    }

    public int getRelativeImgResource(){
        return getRelationResouse(this);
    }
}
