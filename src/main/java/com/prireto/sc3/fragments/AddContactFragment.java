package com.prireto.sc3.fragments;

import callbacks.ContactPermissionCallback;
import callbacks.FragmentCallback;
import callbacks.FragmentClickListener;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import app.background.tasks.MultiTaskRunnable;
import textinput.EditorActionHandler;

import com.soltavia.csg4.CsgViewDeclarationsKt;
import com.soltavia.csg4.components.EditTextLayout;
import com.soltavia.csg4.modules.CsgActivityParameter;
import com.soltavia.csg4.modules.base.dialogs.CsgConfirmDialogBuilder;
import com.soltavia.csg4.modules.contact_profile.CsgContactProfileActivity;
import com.soltavia.csg4.modules.pbx.PbxContactActivity;
import com.soltavia.csg4.services.connection.NetworkService;
import com.soltavia.csg4.services.contact.PbxContactService;
import com.soltavia.csg4.services.permission.PermissionsService;
import com.google.android.material.button.MaterialButton;
import com.prireto.sc3.MainApplication;
import com.prireto.sc3.R;
import com.prireto.sc3.activities.BaseActivity;
import com.prireto.sc3.storage.StorageAgent;
import com.prireto.sc3.storage.dao.DbContact;
import com.prireto.sc3.storage.repository.ContactRepository;
import com.prireto.sc3.utils.Utils;
import com.prireto.sc3.utils.ViewUtils;
import com.prireto.sc3.webservices.contact.ContactApi;
import com.prireto.sc3.webservices.contact.ContactApiError;
import com.prireto.sc3.webservices.contact.ContactQueryResponseDto;
import com.prireto.sc3.webservices.contact.requests.ContactAPIRequest;

import java.util.Map;

import org.koin.java.KoinJavaComponent;

public class AddContactFragment extends BaseFragment implements ContactAPIRequest.ContactAPIListener
{

	public static final int REQUEST_CODE = 1001;

	public String alias;

	public ContactApi contactApi;

	public String emailAddress;

	public InputMethodManager inputMethodManager;

	public EditText emailInput;

	public ImageView clearIcon;

	public FrameLayout progressOverlay;

	public MaterialButton submitButton;

	public EditTextLayout inputLayout;

	public MenuItem saveMenuItem;

	public ContactRepository contactRepository;

	public String contactName;

	public BaseActivity activity;

	public TextView privacyText;

	/**
	 * The activity is kept to build the permission dialog in pickContact.
	 */
	public AddContactFragment(BaseActivity activity)
	{
		this.activity = activity;
	}

	/** The form that the framework re-creates the fragment with; onCreate takes the new activity. */
	public AddContactFragment()
	{
	}

	@Override
	public void setupToolbar(Toolbar toolbar)
	{
		toolbar.setNavigationOnClickListener(new FragmentClickListener(this, 1));
	}

	@Override
	public String getToolbarTitle()
	{
		return getString(R.string.contactlist_add_contact);
	}

	public PbxContactService pbxContactService;

	/**
	 * Returns default layout when this fragment is instantiated
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_add_contact, container, false);
	}

	/**
	 * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} has returned, but before any saved state has been restored in to the view.
	 * Will be called after {@link #onViewStateRestored(Bundle)} when the fragment's view hierarchy is being re-attached.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		view.setOnClickListener(new FragmentClickListener(this, 0));

		//handle views
		inputLayout = view.findViewById(R.id.add_contact_input_layout);
		emailInput = view.findViewById(R.id.add_contact_email_input);
		// On restore, the text saved under "emailAddress" in onSaveInstanceState is put back into
		// the input.
		emailInput.setText(savedInstanceState == null ? "" : String.valueOf(savedInstanceState.getCharSequence("emailAddress")));
		emailInput.setOnEditorActionListener(new EditorActionHandler(this, 3));
		privacyText = view.findViewById(R.id.add_contact_privacy_text);
		clearIcon = view.findViewById(R.id.add_contact_close_btn);
		submitButton = view.findViewById(R.id.add_contact_submit_button);

		//handle loading view
		progressOverlay = view.findViewById(R.id.progress_overlay);

		emailInput.setOnClickListener(new FragmentClickListener(this, 2));

		//handle input fields and buttons
		clearIcon.setOnClickListener(new FragmentClickListener(this, 4));

		//handle submit button
		submitButton.setOnClickListener(new FragmentClickListener(this, 3));
		// This runs after the saved-state restore above, so a non-empty alias from the arguments
		// replaces any restored input.
		if (!TextUtils.isEmpty(alias))
		{
			emailInput.setText(alias);
		}

		String lowContactPrivacyText = getString(R.string.low_contact_privacy_text_red);
		String fullPrivacyText = getString(R.string.contact_privacy_text, lowContactPrivacyText);
		privacyText.setHighlightColor(Color.TRANSPARENT);
		//make the highlighted part of the privacy text clickable
		CsgViewDeclarationsKt.setClickableText(privacyText, fullPrivacyText, true, lowContactPrivacyText, new FragmentCallback(this, 0));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		Bundle bundle = this.getArguments();
		if (bundle != null)
		{
			// Alias stays null when there are no arguments and defaults to an empty string when
			// the key is missing. The TextUtils.isEmpty check in onViewCreated treats both as no
			// alias.
			alias = bundle.getString("ADD.CONTACT.ALIAS.KEY", "");
		}
		//register that this fragment is going to manipulate this activity menu
		setHasOptionsMenu(true);
		//get input manager service
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		//get contact api instance
		MainApplication.getContext();
		contactApi = new ContactApi();
		contactApi.tag = "add_contact_tag";
	}

	@Override
	public void onResume()
	{
		super.onResume();
		//initialise contact repository
		contactRepository = KoinJavaComponent.get(StorageAgent.class).getContactRepository();
		pbxContactService = KoinJavaComponent.get(PbxContactService.class);
		//assign listener to the api
		contactApi.listener = this;
	}

	@Override
	public void onPause()
	{
		// The keyboard is hidden on every pause, before the API listener is removed.
		ViewUtils.hideKeyboard(getActivity(), inputMethodManager, getView());
		Utils.onScreenPaused();
		super.onPause();
		//remove listener
		contactApi.listener = null;
	}

	/**
	 * @see Fragment#onSaveInstanceState(Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		//save user input
		outState.putCharSequence("emailAddress", emailInput.getText());
	}

	/**
	 * Inflates the menu and hides the save menu item
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		//parent's implementation
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.activity_add_contact, menu);
		//find save menu item
		saveMenuItem = menu.findItem(R.id.action_save);
		//hide this menu item
		saveMenuItem.setVisible(false);
	}

	/**
	 * Hides the keyboard before handling the selected menu item
	 *
	 * @param item menu item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		ViewUtils.hideKeyboard(getActivity(), inputMethodManager, getView());
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handles the contact picked from the user's address book
	 *
	 * @param requestCode request code
	 * @param resultCode  result code
	 * @param data        intent data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//do parents work
		super.onActivityResult(requestCode, resultCode, data);
		//if returned from contact selection with a result
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE)
		{
			//check if permission to read contacts is granted
			ContactPermissionCallback contactPermissionCallback = new ContactPermissionCallback(this, data);
			// REQUEST_CODE is the request code used by pickContact. READ_CONTACTS is checked again
			// before the returned intent is handed on with the callback.
			KoinJavaComponent.get(PermissionsService.class).checkPermissions(contactPermissionCallback, Manifest.permission.READ_CONTACTS);
		}
	}

	/**
	 * Pick a contact from user's phone
	 */
	public final void pickContact()
	{
		//hide keyboard
		ViewUtils.hideKeyboard(getActivity(), inputMethodManager, getView());
		//check if internet connection is available
		if (!isNetworkAvailable())
		{
			//don't proceed
			return;
		}
		//check if permission to read contacts is granted
		Boolean contactPermissionGranted = KoinJavaComponent.get(PermissionsService.class).hasPermission(Manifest.permission.READ_CONTACTS);
		//if permission is granted
		if (contactPermissionGranted)
		{
			//create intent to show contact picker
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			//show contact picker for result
			startActivityForResult(intent, REQUEST_CODE);
		}
		else
		{
			//build dialog to be shown
			CsgConfirmDialogBuilder csgConfirmDialogBuilder = new CsgConfirmDialogBuilder(activity);
			// This dialog is shown instead of the picker when READ_CONTACTS is not granted. When
			// offline, pickContact has already returned, after the snackbar from
			// isNetworkAvailable.
			csgConfirmDialogBuilder.title = getString(R.string.csg_permission_dialog_title);
			csgConfirmDialogBuilder.message = getString(R.string.csg_permission_dialog_message, getString(R.string.contact));
			csgConfirmDialogBuilder.onConfirm = new FragmentCallback(this, 1);
			//show dialog
			csgConfirmDialogBuilder.build().show();
		}
	}

	/**
	 * @see ContactAPIRequest.ContactAPIListener#onRequestFailed(String, Throwable)
	 */
	@Override
	public void onRequestFailed(String error, Throwable throwable)
	{
		// Shown on the UI thread like the other result callbacks. The error text and
		// throwable are not passed on.
		showMessage(R.string.request_failed);
	}

	/**
	 * @see ContactAPIRequest.ContactAPIListener#onTimeout()
	 */
	@Override
	public void onTimeout()
	{
		showMessage(R.string.error_general);
	}

	/**
	 * Re-enables the inputs and hides the progress overlay
	 */
	public final void enableInputs()
	{
		// Inputs, submit button and clear icon are all enabled again and the overlay is hidden in
		// one step.
		emailInput.setEnabled(true);
		progressOverlay.setVisibility(View.GONE);
		submitButton.setEnabled(true);
		clearIcon.setEnabled(true);
	}

	/**
	 * Handle query errors
	 *
	 * @param contactQueryResponse custom json object
	 */
	public final void handleQueryError(ContactQueryResponseDto contactQueryResponse)
	{
		// Codes other than the three listed fall to default and leave the input without any error.
		// NOT_FOUND and UNKNOWN use different string resources, both filled with the "contact"
		// label.
		ContactApiError serverErrorMessage = ContactApiError.getErrorFromCode(contactQueryResponse.errorCode);
		//check which error was returned
		switch (serverErrorMessage)
		{
			case ERROR_CONTACT_NOT_FOUND:
				//set error frame on contact input
				showError(String.format(getContext().getString(R.string.contact_not_found_2),
						getContext().getString(R.string.contact)));
				break;
			case ERROR_CONTACT_RESTRICTED:
				//set error frame on contact input
				showError(getContext().getString(R.string.not_allowed_to_add));
				break;
			case ERROR_UNKNOWN:
				showError(getContext().getString(R.string.contact_not_found,
						getContext().getString(R.string.contact)));
				break;
			default:
				break;
		}
	}

	public final void openContact(Long id)
	{
		//hide keyboard
		ViewUtils.hideKeyboard(getActivity(), inputMethodManager, getView());

		//get contact by id
		DbContact contact = contactRepository.getContactById(id);

		FragmentActivity fragmentActivity = getActivity();
		Intent intent;
		// PBX contacts open in the PBX screen and all others open in the contact profile. Both
		// receive the id read from the stored contact.
		if (pbxContactService.isPbxContact(contact))
		{
			intent = new Intent(fragmentActivity, PbxContactActivity.class);
			intent.putExtra(CsgActivityParameter.CONTACT_ID, contact.id);
		}
		else
		{
			intent = new Intent(fragmentActivity, CsgContactProfileActivity.class);
			intent.putExtra(CsgActivityParameter.CONTACT_ID, String.valueOf(contact.id));
		}
		// The host activity is finished right after the new screen starts, so going back does not
		// return here.
		startActivity(intent);
		//finish this activity, we don't have to remain in this activity
		getActivity().finish();
	}

	/**
	 * Show validation error
	 *
	 * @param error error message
	 */
	public final void showError(String error)
	{
		// Message, red colour, frame and icon are set together. This method only sets the error
		// state and never clears it.
		inputLayout.setErrorMessage(error);
		inputLayout.setErrorMessageColor(R.color.red);
		inputLayout.setErrorFrame(true);
		inputLayout.setErrorIcon(true);
	}

	@Override
	public boolean shouldShowBackButton()
	{
		return true;
	}

	@Override
	public void onConnectionError()
	{
		showMessage(R.string.error_general);
	}

	@Override
	public void onServerError()
	{
		showMessage(R.string.error_general);
	}

	/**
	 * The map is handled through runOnUiThread, so the API may call this from any thread.
	 */
	@Override
	public void onContactsReceived(Map<String, ContactQueryResponseDto> contactResponseMap)
	{
		getActivity().runOnUiThread(new MultiTaskRunnable(this, contactResponseMap, 19));
	}

	@Override
	public void onUnauthorized()
	{
		showMessage(R.string.unauthorized);
	}

	/**
	 * This posts to the UI thread, so the timeout, connection, server and unauthorized callbacks
	 * can call it from any thread.
	 */
	public final void showMessage(Integer res)
	{
		getActivity().runOnUiThread(new MultiTaskRunnable(this, res, 18));
	}

	/**
	 * Check if network is available
	 *
	 * @return true if network is available otherwise false
	 */
	public final boolean isNetworkAvailable()
	{
		//check if network is connected
		if (!KoinJavaComponent.get(NetworkService.class).isConnected())
		{
			//show no connection text
			ViewUtils.showSnackbar(getView(), R.string.no_connection);
			//return false
			return false;
		}
		// Reached only when connected. The offline branch also shows the no-connection snackbar,
		// so callers only need to stop.
		return true;
	}
}
