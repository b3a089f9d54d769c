package com.soltavia.csg4.modules.messaging.holder;

import android.view.ViewGroup;
import android.widget.CheckBox;

/**
 * A row that can be selected.
 */
public interface ConversationItemViewHolder {

    CheckBox getSelectionView();

    /** The view that takes the selected and unselected background colours. */
    ViewGroup getContentContainer();
}
