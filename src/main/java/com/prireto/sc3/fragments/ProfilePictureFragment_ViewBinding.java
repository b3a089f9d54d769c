package com.prireto.sc3.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.prireto.sc3.R;

public class ProfilePictureFragment_ViewBinding implements Unbinder
{
	/**
	 * Both views are required; findRequiredViewAsType throws if either id is missing or has
	 * another type.
	 */
	public ProfilePictureFragment_ViewBinding(ProfilePictureFragment target, View source)
	{
		target.profilePictureView = Utils.findRequiredViewAsType(source, R.id.profile_picture, "field 'profilePictureView'", PhotoView.class);
		target.profileInitialView = Utils.findRequiredViewAsType(source, R.id.profile_picture_initial, "field 'profileInitialView'", TextView.class);
	}

	/**
	 * This does nothing, so both fields keep their view references.
	 */
	@Override
	public void unbind()
	{
	}
}
