/*
 * Lets the user log in with a phone number (loginType 1) or an e-mail address (loginType 2),
 * chosen by the intent extra "login"; any other value finishes the activity at once. Phone mode
 * asks for READ_PHONE_STATE (request code 1) and prefills the country, and mail mode asks for
 * GET_ACCOUNTS (request code 2) and prefills the device account address. The login button first
 * tries a login without a password. A 409 reply reveals the password field, the "login exists"
 * notice and the send-password button, and later clicks then log in with the password. Every
 * server callback returns early once the activity is finishing, before it touches any view.
 */
package com.obvotix.hocknfinder;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.CountryRequest;
import com.obvotix.hocknfinder.api.RequestParams;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.user.Login;
import com.obvotix.hocknfinder.tracking.Analytics;
import com.obvotix.hocknfinder.tracking.FirebaseTracker;
import com.obvotix.hocknfinder.util.AccountUtil;
import com.obvotix.hocknfinder.viewHelper.LoginTextWatcher;
import com.obvotix.hocknfinder.viewHelper.Validation;

import net.rimoto.intlphoneinput.IntlPhoneInput;

/**
 * Activity for logging in with a phone number or an e-mail address
 */
public class LoginOtherActivity extends BaseActivity
{
	/**
	 * Phone number entry, hidden in mail mode; detectCountry and the validity listener set its
	 * country and the login button state.
	 */
	private IntlPhoneInput phoneInput;
	private EditText loginMailField;
	private Button loginButton;

	/**
	 * 1 for phone, 2 for mail, read in onCreate; it stays 0 without extras, which makes onCreate
	 * finish.
	 */
	private int loginType;

	@Override
	public final int getLayoutId()
	{
		return R.layout.activity_login_other;
	}

	@Override
	public final int getToolbarId()
	{
		return 0;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
		int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The request codes match those passed to requestPermissions in onCreate. Analytics is
		// told whether the first result was a grant; an empty result array, as for a cancelled
		// request, counts as denied.
		switch (requestCode)
		{
			case 1:
				Analytics.trackPhonePermissionResult(getApplication(), grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);

				// Runs on grant and denial alike, because detectCountry checks the permission
				// itself and picks device detection or the server lookup.
				detectCountry();
				break;
			case 2:
				Analytics.trackAccountsPermissionResult(getApplication(), grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);

				// Refills the mail field after the permission answer, whatever that answer was.
				loginMailField.setText(AccountUtil.getAccountEmail(this));
				break;
			default:
		}
	}

	/**
	 * Detect the user's country through the phone input when the phone state may be read,
	 * otherwise ask the server for it.
	 */
	private void detectCountry()
	{
		// With the permission the phone input picks its country from the device; without it the
		// server is asked.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
		{
			// Should auto detect
			phoneInput.setDefault();
		}
		else
		{
			// Receives the country string from the server; a null or empty answer leaves the phone
			// input's current country unchanged.
			ResultCallback callback = new ResultCallback()
			{
				@Override
				public void onResult(Object result)
				{
					String detectedCountry = (String) result;

					if (detectedCountry != null && !detectedCountry.isEmpty())
					{
						phoneInput.setEmptyDefault(detectedCountry);
					}
				}
			};

			ApiClient apiClient = new ApiClient(this);

			RequestParams request = new RequestParams();
			request.addExpectedStatus(404);

			// The request runs asynchronously, so its callback fires after the button state below
			// has already been set.
			ApiClient.execute("get-country", new CountryRequest(apiClient, request, callback));
		}

		// Sets the button from the number already entered; later changes come through the
		// onValidityChange listener set in onCreate.
		loginButton.setEnabled(phoneInput.isValid());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getIntent() != null && getIntent().getExtras() != null)
		{
			loginType = getIntent().getExtras().getInt("login", 0);
		}

		// Finishing here, before any view lookup, keeps a wrong or missing type from reaching the
		// setup code below.
		if (loginType != 2 && loginType != 1)
		{
			finish();

			return;
		}

		phoneInput = (IntlPhoneInput) findViewById(R.id.phone);
		loginMailField = (EditText) findViewById(R.id.login_mail);
		loginButton = (Button) findViewById(R.id.login);

		if (loginType == 1)
		{
			((TextView)findViewById(R.id.welcome)).setText(R.string.loginWithPhone);

			loginMailField.setVisibility(View.GONE);

			// The login button is enabled only while the phone input reports a valid number.
			phoneInput.setOnValidityChange(new IntlPhoneInput.IntlPhoneInputListener()
			{
				@Override
				public void done(View view, boolean valid)
				{
					loginButton.setEnabled(valid);
				}
			});

			// Without the permission, a rationale dialog is shown when the system says one is due,
			// and its OK button makes the request; Cancel only records the choice. Otherwise the
			// request is made directly.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
			{
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE))
				{
					// Show an explanation to the user *asynchronously*
					new AlertDialog.Builder(this)
						.setMessage(R.string.requestPhonePermissionExplanation)
						.setPositiveButton(R.string.generalOkButton, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								ActivityCompat.requestPermissions(LoginOtherActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);

								Analytics.trackPhonePermissionExplanation(getApplication(), true);
							}
						})
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								Analytics.trackPhonePermissionExplanation(getApplication(), false);
							}
						})
						.show();
				}
				else
				{
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
				}
			}

			// Runs at once without waiting for the permission answer; onRequestPermissionsResult
			// calls it again when the answer arrives.
			detectCountry();
		}
		else
		{
			// LoginTextWatcher reports the validity of the typed address, which enables or
			// disables the login button.
			loginMailField.addTextChangedListener(new LoginTextWatcher(new Validation.ValidityListener()
			{
				@Override
				public void onValidityChanged(boolean valid)
				{
					loginButton.setEnabled(valid);
				}
			}, this));

			((TextView)findViewById(R.id.welcome)).setText(R.string.loginWithMail);
			phoneInput.setVisibility(View.GONE);

			// Set after the watcher is attached, so the prefilled address passes through the same
			// validation and can enable the button straight away.
			loginMailField.setText(AccountUtil.getAccountEmail(this));

			// Same permission flow as phone mode, with GET_ACCOUNTS and request code 2.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)
			{
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS))
				{
					// Show an explanation to the user *asynchronously*
					new AlertDialog.Builder(this)
						.setMessage(R.string.requestContactPermissionExplanation)
						.setPositiveButton(R.string.generalOkButton, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								ActivityCompat.requestPermissions(LoginOtherActivity.this, new String[]{Manifest.permission.GET_ACCOUNTS}, 2);

								Analytics.trackAccountsPermissionExplanation(getApplication(), true);
							}
						})
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								Analytics.trackAccountsPermissionExplanation(getApplication(), false);
							}
						})
						.show();
				}
				else
				{
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, 2);
				}
			}
		}

		// The send-password button disables itself while its request runs. Only a false result
		// enables it again. After a true result it stays disabled, and after a null result it
		// stays disabled and no dialog appears.
		findViewById(R.id.sendpwd).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				view.setEnabled(false);
				findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

				ResultCallback callback = new ResultCallback()
				{
					@Override
					public void onResult(Object result)
					{
						Boolean success = (Boolean) result;

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isDestroyed() || isFinishing())
						{
							return;
						}

						// Recorded for each answer that reaches this point, null included.
						Analytics.trackPasswordRequest(getApplication(), loginType == 1 ? "sms" : "e-mail");

						findViewById(R.id.progressBar).setVisibility(View.GONE);

						if (success != null)
						{
							if (success)
							{
								// Password has been sent
								String loginName = loginType == 1 ? phoneInput.getNumber() : loginMailField.getText().toString();

								new AlertDialog.Builder(LoginOtherActivity.this)
									.setMessage(getString(R.string.new_password, loginName))
									.setPositiveButton(R.string.generalOkButton, null)
									.show();
							}
							else
							{
								// Error occurred
								new AlertDialog.Builder(LoginOtherActivity.this)
									.setMessage(R.string.generalError)
									.setPositiveButton(R.string.generalOkButton, null)
									.show();

								// Allow retry
								findViewById(R.id.sendpwd).setEnabled(true);
							}
						}
					}
				};

				// The phone number comes from the phone input in phone mode and the typed text in
				// mail mode; the same choice is repeated in every request below.
				String username = loginType == 1 ? phoneInput.getNumber() : loginMailField.getText().toString();

				new ApiClient(LoginOtherActivity.this).requestPassword(username, callback);
			}
		});

		// The visibility of the send-password button picks the phase. While it is hidden, a login
		// without a password is tried. Once a 409 has made it visible, clicks log in with the
		// entered password.
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Passed to the Firebase tracking calls on success.
				String method = loginType == 1 ? "sms" : "e-mail";

				if (findViewById(R.id.sendpwd).getVisibility() != View.VISIBLE)
				{
					loginButton.setEnabled(false);
					findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

					// For a null result, the progress bar stays visible and the inputs stay
					// disabled; a failed login or an error enables them again.
					if (loginMailField != null)
					{
						loginMailField.setEnabled(false);
					}

					if (phoneInput != null)
					{
						phoneInput.setEnabled(false);
					}

					final String loginMethod = method;

					ResultCallback callback = new ResultCallback()
					{
						@Override
						public void onResult(Object result)
						{
							Login login = (Login) result;

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isDestroyed() || isFinishing())
							{
								return;
							}

							if (login != null)
							{
								findViewById(R.id.progressBar).setVisibility(View.GONE);

								// A successful login without a password is tracked as a sign-up,
								// and the activity returns RESULT_OK to its caller.
								if (login.isLoggedin())
								{
									FirebaseTracker.getInstance();
									FirebaseTracker.trackSignUp(LoginOtherActivity.this, loginMethod);

									setResult(RESULT_OK);
									finish();
								}
								else if (login.getStatus() == 409)
								{
									// A 409 status shows the password field, the notice and the
									// send-password button. The login button comes back, but the
									// phone and mail inputs stay disabled, so the same identifier
									// is kept for the password login.
									findViewById(R.id.password_layout).setVisibility(View.VISIBLE);
									findViewById(R.id.loginExists).setVisibility(View.VISIBLE);
									findViewById(R.id.sendpwd).setVisibility(View.VISIBLE);
									loginButton.setEnabled(true);
								}
								else
								{
									// Any other status goes through onError, which resets the
									// progress bar, the button and the inputs.
									onError(null);
								}
							}
						}

						@Override
						public void onError(JsonNode error)
						{
							// Allow retry
							findViewById(R.id.progressBar).setVisibility(View.GONE);
							loginButton.setEnabled(true);

							if (loginMailField != null)
							{
								loginMailField.setEnabled(true);
							}

							if (phoneInput != null)
							{
								phoneInput.setEnabled(true);
							}
						}
					};

					String username = loginType == 1 ? phoneInput.getNumber() : loginMailField.getText().toString();

					new ApiClient(LoginOtherActivity.this).loginWithoutPassword(username, false, callback);
				}
				else
				{
					// v is the login button itself, disabled until the password login answers.
					v.setEnabled(false);
					findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
					findViewById(R.id.password).setEnabled(false);

					final String loginMethod = method;

					ResultCallback callback = new ResultCallback()
					{
						@Override
						public void onResult(Object result)
						{
							Login login = (Login) result;

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isDestroyed() || isFinishing())
							{
								return;
							}

							if (login != null)
							{
								findViewById(R.id.progressBar).setVisibility(View.GONE);

								if (login.isLoggedin())
								{
									FirebaseTracker.getInstance();
									FirebaseTracker.trackLogin(LoginOtherActivity.this, loginMethod);

									setResult(RESULT_OK);
									finish();
									return;
								}
								else
								{
									// A wrong password enables the password field again and
									// replaces the notice text with the failure message.
									findViewById(R.id.password).setEnabled(true);
									((TextView)findViewById(R.id.loginExists)).setText(R.string.login_failed);
								}
							}

							// Reached after a failed or null result. For a null result the
							// progress bar stays visible and the password field stays disabled;
							// only the button returns.
							loginButton.setEnabled(true);
						}

						@Override
						public void onError(JsonNode error)
						{
							// Errors restore the progress bar, the password field and the button,
							// so the user can retry.
							findViewById(R.id.progressBar).setVisibility(View.GONE);
							findViewById(R.id.password).setEnabled(true);
							loginButton.setEnabled(true);
						}
					};

					String username = loginType == 1 ? phoneInput.getNumber() : loginMailField.getText().toString();

					// The password is read when the button is clicked and sent with the identifier
					// chosen by loginType.
					new ApiClient(LoginOtherActivity.this).loginWithPassword(
						username,
						((EditText)findViewById(R.id.password)).getText().toString(),
						callback);
				}
			}
		});
	}
}
