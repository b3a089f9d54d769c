package com.soltavia.csg4.modules.messaging.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A message row: its bubble, timestamp, status icon and the sender's profile.
 */
public interface MessageViewHolder extends ConversationItemViewHolder {

    /** The bubble. */
    ViewGroup getLayoutHolder();

    View getBubbleLeft();

    View getBubbleRight();

    /** The row, aligned to the start or the end. */
    ViewGroup getBaseLayout();

    TextView getTimestamp();

    ImageView getStatusIcon();

    TextView getMemberName();

    TextView getProfileInitial();

    View getProfileGroupIcon();

    View getBubbleProfile();

    /** Shown while the sender has no picture. */
    View getDefaultAvatarContainer();

    ImageView getProfileAvatar();

    /** Detaches what the row observes, before it is bound again or recycled. */
    void clearObservers();
}
