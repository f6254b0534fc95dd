/*
 * Stand-in for avast's android-styled-dialogs SimpleDialogFragment, which no registry reached
 * here serves: subclasses fill the builder.
 */
package com.avast.android.dialogs.fragment;

import com.avast.android.dialogs.core.BaseDialogFragment;

public class SimpleDialogFragment extends BaseDialogFragment {

    @Override
    protected Builder build(Builder builder) {
        return builder;
    }
}
