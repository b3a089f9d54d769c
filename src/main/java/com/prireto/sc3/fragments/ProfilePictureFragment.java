package com.prireto.sc3.fragments;

import actions.ProfileActionListener;

import callbacks.PhotoPermissionCallback;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltavia.csg4.modules.CsgActivityParameter;
import com.soltavia.csg4.modules.sign_in.mic_permission.MultiClickListener;
import com.soltavia.csg4.services.applock.PinLock;
import com.soltavia.csg4.services.connection.NetworkService;
import com.soltavia.csg4.services.contact.ContactService;
import com.soltavia.csg4.services.contact.CsgContact;
import com.soltavia.csg4.services.permission.PermissionsService;
import com.soltavia.csg4.storage.PrivateKey;
import com.soltavia.csg4.storage.PrivateStorage;
import com.github.chrisbanes.photoview.PhotoView;
import com.prireto.sc3.R;
import com.prireto.sc3.constants.FileConstant;
import com.prireto.sc3.controller.UserDetailsController;
import com.prireto.sc3.groups.GroupDetailController;
import com.prireto.sc3.interfaces.AccountDetailsController;
import com.prireto.sc3.logging.Logger;
import com.prireto.sc3.modules.group_profile.service.CsgGroupMemberDTO;
import com.prireto.sc3.modules.group_profile.service.GroupService;
import com.prireto.sc3.presenters.ProfilePicturePresenterImpl;
import com.prireto.sc3.utils.ViewUtils;

import dialogs.DialogClickListener;

import org.koin.java.KoinJavaComponent;

public class ProfilePictureFragment extends BaseFragment
{

	@BindView(R.id.profile_picture)
	public PhotoView profilePictureView;
	@BindView(R.id.profile_picture_initial)
	public TextView profileInitialView;
	public MenuItem removeMenuItem;
	/**
	 * This is resolved when the fragment is constructed and used for the gallery and camera
	 * permission checks.
	 */
	public PermissionsService permissionsService = KoinJavaComponent.get(PermissionsService.class);
	public ProfilePicturePresenterImpl presenter;
	public String contactId;
	public boolean canEdit = true;

	@Override
	public void setupToolbar(Toolbar toolbar)
	{
		toolbar.setNavigationOnClickListener(new MultiClickListener(this, MultiClickListener.BACK));
	}

	/**
	 * Returns default layout when this fragment is instantiated
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_profile_picture, container, false);
	}

	/**
	 * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} has returned, but before any saved state has been restored in to the view.
	 * Will be called after {@link #onViewStateRestored(Bundle)} when the fragment's view hierarchy is being re-attached.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (getArguments() != null)
		{
			//we've got required parameter
			Bundle bundle = getArguments();
			contactId = bundle.getString(CsgActivityParameter.CONTACT_ID, null);
		}
		// Without a contact id, canEdit keeps its default of true and getPresenter uses
		// UserDetailsController.
		if (contactId == null)
		{
			return;
		}
		CsgContact csgContact = KoinJavaComponent.get(ContactService.class).getContact(contactId);
		if (csgContact != null && csgContact.isGroup)
		{
			//get private storage instance
			PrivateStorage privateStorage = KoinJavaComponent.get(PrivateStorage.class);
			//get the current user's membership of this group
			GroupService groupService = KoinJavaComponent.get(GroupService.class);
			CsgGroupMemberDTO member = groupService.getMember(contactId, privateStorage.get(PrivateKey.USER_UID), true);
			// Only a group admin may edit a group's picture. A member lookup that returns null
			// counts as not admin.
			canEdit = member != null && member.isAdmin;
		}
		else
		{
			// A contact that is not found, or is not a group, is read-only.
			canEdit = false;
		}
	}

	public ProfilePicturePresenterImpl getPresenter()
	{
		if (presenter == null)
		{
			// The presenter is created lazily on first use. A null, empty or whitespace-only
			// contactId selects UserDetailsController; otherwise the trimmed id goes to
			// GroupDetailController.
			presenter = new ProfilePicturePresenterImpl(this, contactId != null && !contactId.trim().isEmpty() ? new GroupDetailController(contactId.trim()) : new UserDetailsController());
		}
		return presenter;
	}

	/**
	 * Inflates menu items on action bar
	 *
	 * @param menu menu items
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		//parent's implementation
		super.onCreateOptionsMenu(menu, inflater);
		//populate menu
		inflater.inflate(R.menu.profile_picture_view_menu, menu);
		//find menu item
		removeMenuItem = menu.findItem(R.id.action_remove_photo);
		MenuItem photoItem = menu.findItem(R.id.action_gallery);
		MenuItem cameraItem = menu.findItem(R.id.action_camera);

		//hide editing actions when the picture can't be edited
		if (!canEdit)
		{
			// These are hidden before updateMenu runs, so when canEdit is false all three editing
			// actions start out hidden.
			removeMenuItem.setVisible(false);
			photoItem.setVisible(false);
			cameraItem.setVisible(false);
		}

		//update options menu to respect activity's state
		getPresenter().updateMenu();
	}

	@Override
	public String getToolbarTitle()
	{
		return getString(R.string.title_profile_picture);
	}

	/**
	 * Handle options menu click event
	 *
	 * @param item menu item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		//check if we're connected to server
		if (!KoinJavaComponent.get(NetworkService.class).isConnected())
		{
			//show error message
			ViewUtils.showSnackbar(getView(), R.string.server_error);
			//just return
			return true;
		}
		//handle your action
		switch (item.getItemId())
		{
			// Reached only when connected. When offline, every item, including those left to
			// super, is consumed with a server-error snackbar.
			case R.id.action_remove_photo:
				int titleRes;
				int messageRes;

				// Here any non-null contactId, even a blank one, selects the contact wording,
				// while getPresenter treats a blank id as no id.
				if (contactId != null)
				{
					titleRes = R.string.title_remove_contact_profile_picture;
					messageRes = R.string.message_remove_contact_profile_picture;
				}
				else
				{
					titleRes = R.string.title_remove_profile_picture;
					messageRes = R.string.message_remove_profile_picture;
				}
				Context context = getContext();
				ProfileActionListener listener = new ProfileActionListener(this, ProfileActionListener.REMOVE_PICTURE);
				AlertDialog.Builder builder = new AlertDialog.Builder(context,
						R.style.AlertDialogStyle);
				builder.setTitle(context.getString(titleRes))
						.setMessage(context.getString(messageRes))
						.setCancelable(true)
						.setPositiveButton(R.string.label_dialog_remove, new DialogClickListener(listener, DialogClickListener.CONFIRM))
						.setNegativeButton(R.string.label_dialog_no, null)
						.create()
						.show();
				return true;
			case R.id.action_gallery:
				// From Android 10 on, the picker opens without asking for READ_EXTERNAL_STORAGE.
				// On older versions, the permission callback decides.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
				{
					pickImage(true);
				}
				else
				{
					PhotoPermissionCallback externalStorageCallback = new PhotoPermissionCallback(this, 0);
					permissionsService.checkPermissions(externalStorageCallback, Manifest.permission.READ_EXTERNAL_STORAGE);
				}
				return true;
			case R.id.action_camera:
				permissionsService.checkPermissions(new PhotoPermissionCallback(this, 1), Manifest.permission.CAMERA);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Launch default photo app to pick photo from gallery
	 *
	 * @param permitted is write external storage permitted
	 */
	public final void pickImage(boolean permitted)
	{
		//check if permission is granted or not
		if (!permitted)
		{
			// A denied permission shows a snackbar and stops here without opening the picker.
			ViewUtils.showPermissionSnackbar(getContext(), getView(), R.string.csg_permission_rejected);
			return;
		}
		//continue
		ProfilePicturePresenterImpl presenter = getPresenter();
		// skipNextLock is set just before the external picker starts. Request code 31 must match
		// the case in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_MIME_TYPES, FileConstant.IMAGE_MIME_TYPES);
		//prepare for file picker intent
		KoinJavaComponent.get(PinLock.class).skipNextLock = true;
		//get result from image picker, this should call onActivityResult method on this fragment
		presenter.fragment.startActivityForResult(intent, 31);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//parent's implementation
		super.onActivityResult(requestCode, resultCode, data);
		//check if we can get the result
		if (resultCode == Activity.RESULT_OK)
		{
			// Other request codes are ignored even when the result is OK.
			switch (requestCode)
			{
				// Failures in onCropResult are logged and shown as a snackbar instead of
				// propagating.
				case ProfilePicturePresenterImpl.REQUEST_CROP:
					//cropped image returned
					ProfilePicturePresenterImpl cropPresenter = getPresenter();
					try
					{
						cropPresenter.onCropResult();
					}
					catch (Exception e)
					{
						Logger.error(cropPresenter.getClass(), e);
						ViewUtils.showSnackbar(cropPresenter.fragment.getView(), R.string.error_image_processing);
					}
					break;
				// The picked image URI is passed straight to cropping.
				case 31:
					//File is picked from storage using Gallery/File picker
					getPresenter().startCrop(data.getData());
					break;
				// The image is taken from the presenter's cameraFile, not from the returned
				// intent.
				case ProfilePicturePresenterImpl.REQUEST_CAMERA:
					//image captured from camera
					getPresenter().startCrop(Uri.fromFile(getPresenter().cameraFile));
					break;
			}
		}
		else
		{
			// Any non-OK result, including a cancelled picker, camera or crop, finishes the
			// activity.
			getActivity().finish();
		}
	}

	@Override
	public boolean shouldShowBackButton()
	{
		return true;
	}
}
