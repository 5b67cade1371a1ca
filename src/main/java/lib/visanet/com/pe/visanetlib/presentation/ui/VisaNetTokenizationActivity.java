/*
 * Runs the card tokenization screen. A payer either picks one of up to three stored cards, each
 * with an optional CVV row, or taps add-card and types a new card number, expiry and CVV.
 * Listeners check the typed data locally, adjust brand icons and field limits, and pass the result
 * to the presenter, which calls the service. The activity implements the presenter's View
 * callbacks and ends by setting a result with a "keySuccess" or "keyError" extra. State is shared
 * through the static VisaNet fields and the cardTokenizationSelected field, which the radio, trash
 * and pay listeners and validation() all read or change.
 */
package lib.visanet.com.pe.visanetlib.presentation.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.model.Address;
import lib.visanet.com.pe.visanetlib.data.model.Antifraud;
import lib.visanet.com.pe.visanetlib.data.model.CardRetrieve;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.QueryBinResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.RetrieveListResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.TransactionResponse;
import lib.visanet.com.pe.visanetlib.data.model.token.TransactionTokenResponse;
import lib.visanet.com.pe.visanetlib.presentation.custom.CustomFontsLoader;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom.VisaNetLanguage;
import lib.visanet.com.pe.visanetlib.presentation.presenter.VisaNetTokenizationActivityPresenter;
import lib.visanet.com.pe.visanetlib.presentation.ui.custom.VisaNetAutoCompleteInputField;
import lib.visanet.com.pe.visanetlib.presentation.ui.custom.VisaNetInputField;
import lib.visanet.com.pe.visanetlib.util.VisaNetDialogBuilder;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;
import lib.visanet.com.pe.visanetlib.util.custom.VisaNetCustomOnTouchListener;
import lib.visanet.com.pe.visanetlib.util.custom.VisaNetCustomOnTouchListener.DrawableClickListener;
import lib.visanet.com.pe.visanetlib.util.custom.VisaNetDateCardFormatWatcher;

public class VisaNetTokenizationActivity extends VisaNetBaseActivity implements VisaNetTokenizationActivityPresenter.View {

    private static final String TAG = "VisaNetTokenization";
    /**
     * Gates the currency-conversion query in the card watcher, which runs it only while this is
     * false. The shown code only ever sets it to false, in the right-drawable handler of
     * onClickCamera and in onQueryBinCurrencyConversionError.
     */
    boolean intallments = false;
    private VisaNetTokenizationActivityPresenter presenter;
    /**
     * These four button texts are copied from the merchant in onActivityReady.
     */
    String payButtonEn;
    String payButtonEs;
    String subscribeButtonEn;
    String subscribeButtonEs;
    // Views
    FrameLayout backgroundTokenization;
    ImageView logo;
    TextView logoText;
    TextView txtEsp;
    TextView txtEng;
    TextView txtClose;
    TableRow rowLogo;
    TableRow rowLabelCard;
    TableRow rowCard;
    TableRow rowLabelDateCVV;
    TableRow rowDateCVV;
    TableRow rowNameLastname;
    TableRow rowTokenization;
    TableRow rowMultimarcaOn;
    TableRow rowMultimarcaOff;
    TableLayout formTokenization;
    TableRow rowCardTokenization1;
    TableRow rowCardTokenization2;
    TableRow rowCardTokenization3;
    TableRow rowCardCVV1;
    TableRow rowCardCVV2;
    TableRow rowCardCVV3;
    VisaNetInputField cvvInput1;
    VisaNetInputField cvvInput2;
    VisaNetInputField cvvInput3;
    TextView labelCard;
    TextView labelDate;
    TextView labelCVV;
    TextView labelName;
    TextView labelPhone;
    TextView labelEmail;
    TextView labelInstallments;
    TextView labelLastName;
    TextView labelPaySuscribe;
    VisaNetInputField cardInput;
    VisaNetInputField dateInput;
    VisaNetInputField dateInputMM;
    VisaNetInputField dateInputYY;
    VisaNetInputField cvvInput;
    VisaNetInputField emailInput;
    VisaNetAutoCompleteInputField countryInput;
    VisaNetInputField cityInput;
    VisaNetInputField nameInput;
    VisaNetInputField lastNameInput;
    VisaNetInputField phoneInput;
    VisaNetInputField installmentInput;
    VisaNetInputField rememberInput;
    Button payButton;
    Button addCard;
    TextView labelCountry;
    RadioButton cardRadio1;
    RadioButton cardRadio2;
    RadioButton cardRadio3;
    ImageView cardTrash1;
    ImageView cardTrash2;
    ImageView cardTrash3;
    ImageView cardLogo1;
    ImageView cardLogo2;
    ImageView cardLogo3;
    TextView cardNumber1;
    TextView cardNumber2;
    TextView cardNumber3;
    CardRetrieve cardRetrieve;
    /**
     * Slots 1 to 3 hold the first three cards from onRetrieveList, in list order.
     * cardTokenizationSelected points at one of them, or is null while a new card is being entered
     * or after a deletion. validation() reads its brand whenever a stored-card CVV field is shown,
     * so it must be non-null then.
     */
    CardRetrieve cardTokenization1;
    CardRetrieve cardTokenization2;
    CardRetrieve cardTokenization3;
    CardRetrieve cardTokenizationSelected;
    /**
     * Obtained in onFindViews. It is handed to showError so that an error also vibrates for 200
     * ms.
     */
    Vibrator vibrator;
    /**
     * A tap on the right-hand drawable only clears the installments flag, so the next valid
     * 16-digit Visa number can trigger the currency-conversion query again.
     */
    private DrawableClickListener onClickCamera = new DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {

        }

        @Override
        public void onRightItemClickListener() {
            intallments = false;
        }
    };
    /**
     * Attached in onFindViews to all four CVV fields through VisaNetCustomOnTouchListener. A tap
     * on the right icon opens a dialog that shows the CVV image with an empty message. The OK
     * listener has no action of its own.
     */
    private DrawableClickListener onClickCvvInfo = new DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {

        }

        @Override
        public void onRightItemClickListener() {
            VisaNetDialogBuilder.get(VisaNetTokenizationActivity.this)
                    .setMessage("")
                    .setImageView(R.drawable.cvv_info)
                    .setPositiveListener(VisaNetTokenizationActivity.this.getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    };
    /**
     * Any view id other than the two language labels leaves the language at DEFAULT and changes
     * neither label's weight.
     */
    private OnClickListener onClickLanguageListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            VisaNetLanguage visaNetLanguage = VisaNetLanguage.DEFAULT;
            int id = v.getId();
            VisaNetLog.log(payButton.getText().toString().trim());
            if (id == R.id.txt_esp) {
                txtEsp.setTypeface(null, Typeface.BOLD);
                txtEng.setTypeface(null, Typeface.NORMAL);
                visaNetLanguage = VisaNetLanguage.SPANISH;
            } else if (id == R.id.txt_eng) {
                txtEsp.setTypeface(null, Typeface.NORMAL);
                txtEng.setTypeface(null, Typeface.BOLD);
                visaNetLanguage = VisaNetLanguage.ENGLISH;
            }
            // The presenter switches the language first, then refreshViewLanguage re-reads every
            // label, so the new strings come from the language just chosen.
            presenter.changeLanguage(visaNetLanguage);
            refreshViewLanguage();
        }
    };
    /**
     * Switches from the stored-card list to new-card entry. Clearing the selection and
     * VisaNet.userTokenID makes the next pay tap take the new-card branch, because that branch
     * runs only when cardTokenizationSelected is null or fails validation.
     */
    private OnClickListener onClickAddCardListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            cardTokenizationSelected = null;
            VisaNet.userTokenID = "";
            // The stored-card table slides down by the tapped button's height and fades out over
            // 300 ms. It becomes GONE only when the animation ends, while the entry rows below
            // appear at once.
            formTokenization.animate().translationY(v.getHeight()).alpha(0.0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            formTokenization.setVisibility(View.GONE);
                        }
                    });
            rowCard.setVisibility(View.VISIBLE);
            rowDateCVV.setVisibility(View.VISIBLE);
            rowNameLastname.setVisibility(View.VISIBLE);
            // The card and date/CVV label rows come back only when a custom object asks for custom
            // inputs with labels. Otherwise they stay as configurationViewMerchant left them.
            if (presenter.getCustom() != null)
                if (presenter.getCustom().isInputCustom())
                    if (presenter.getCustom().isInputLabel()) {
                        rowLabelCard.setVisibility(View.VISIBLE);
                        rowLabelDateCVV.setVisibility(View.VISIBLE);
                    }


        }
    };
    /**
     * Gathers the form into one presenter call. Name, last name, email and phone come from the
     * static VisaNet fields, not from the input views. The amount is passed as 0.00 with a 0
     * count, and country and city as empty strings.
     */
    private OnClickListener onClickPayListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            String cvv = "";
            String country = "";
            String city = "";
            String date = dateInput.getText().toString();
            String name = VisaNet.tokenizationName;
            String lastName = VisaNet.tokenizationLastname;
            String email = VisaNet.tokenizationEmail;
            String phone = VisaNet.tokenizationPhone;
            // The service takes this flag as text: "1" when the merchant wants the token in
            // Base64, "0" otherwise. onCreateTransactionSuccess reads the same merchant flag to
            // decide how to unpack the reply.
            String onTokenBase64 = "0";//"1" para Base64 - "0" por defecto
            if (presenter.getMerchant().getOnTokenBase64()) {
                onTokenBase64 = "1";
            }

            if (presenter.getCustom() != null) {
                if (presenter.getCustom().isInputCustom()) {
                    // In combo-date mode the expiry is built from the two popup fields. For
                    // example, "07" and "29" give "07/29". The same call also forces the single
                    // date field hidden and the two combo fields visible.
                    if (presenter.getCustom().isInputDateCombo()) {
                        dateInput.setVisibility(View.GONE);
                        dateInputMM.setVisibility(View.VISIBLE);
                        dateInputYY.setVisibility(View.VISIBLE);
                        date = dateInputMM.getText().toString() + "/" + dateInputYY.getText().toString();
                    }

                }
            }

            // isShown is true only when the field and every ancestor are visible, so hidden CVV
            // rows are skipped. The first shown field, in the order new-card, slot 1, slot 2, slot
            // 3, supplies the CVV.
            if (cvvInput.isShown()) {
                cvv = cvvInput.getText().toString();
            } else if (cvvInput1.isShown()) {
                cvv = cvvInput1.getText().toString();
            } else if (cvvInput2.isShown()) {
                cvv = cvvInput2.getText().toString();
            } else if (cvvInput3.isShown()) {
                cvv = cvvInput3.getText().toString();
            }

            // The && runs validation() only when a stored card is selected. That path sends the
            // card with an empty date. If a selected card fails validation, control falls into the
            // else branch, whose validation() fails the same way, so no request goes out.
            if (cardTokenizationSelected != null && validation()) {
                presenter.actionCreateTransaction(cardTokenizationSelected, cardInput.getText().toString(),
                        "",
                        cvv, name, lastName, email, "", country, city, phone, 0.00, 0, onTokenBase64);
            } else {
                // The CVV is picked again with an explicit empty fallback for the case where no
                // CVV field is shown, such as the CALLCENTER and RECURRENT channels.
                if (cvvInput.isShown()) {
                    cvv = cvvInput.getText().toString();
                } else if (cvvInput1.isShown()) {
                    cvv = cvvInput1.getText().toString();
                } else if (cvvInput2.isShown()) {
                    cvv = cvvInput2.getText().toString();
                } else if (cvvInput3.isShown()) {
                    cvv = cvvInput3.getText().toString();
                } else {
                    cvv = "";
                }
                if (validation()) {
                    // On the new-card path no stored card is sent (null). The typed number still
                    // has its display dashes, and the expiry built above is passed along.
                    presenter.actionCreateTransaction(null, cardInput.getText().toString(),
                            date, cvv, name, lastName, email, "", country, city, phone, 0.00, 0, onTokenBase64);
                }
            }
        }
    };
    /**
     * A right-icon tap shows a dialog with the initial-amount text and a no-op OK.
     */
    private DrawableClickListener onClickInitialAmountInfo = new DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {

        }

        @Override
        public void onRightItemClickListener() {
            VisaNetDialogBuilder.get(VisaNetTokenizationActivity.this)
                    .setMessage(VisaNetTokenizationActivity.this.getString(R.string.visanet_initial_amount))
                    .setPositiveListener(VisaNetTokenizationActivity.this.getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    };
    /**
     * Same pattern as onClickInitialAmountInfo, but with the initial recurrence amount text.
     */
    private DrawableClickListener onClickInitialRecurrenceAmountInfo = new DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {

        }

        @Override
        public void onRightItemClickListener() {
            VisaNetDialogBuilder.get(VisaNetTokenizationActivity.this)
                    .setMessage(VisaNetTokenizationActivity.this.getString(R.string.visanet_initial_recurrence_amount))
                    .setPositiveListener(VisaNetTokenizationActivity.this.getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    };
    /**
     * Shows the amount-limit hint as the dialog title, with no message body.
     */
    private DrawableClickListener onClickInfoAmountLimit = new DrawableClickListener() {
        @Override
        public void onLeftItemClickListener() {

        }

        @Override
        public void onRightItemClickListener() {
            VisaNetDialogBuilder.get(VisaNetTokenizationActivity.this)
                    .setTitle(VisaNetTokenizationActivity.this.getString(R.string.visanet_hint_amount_limit))
                    .setPositiveListener(VisaNetTokenizationActivity.this.getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    };
    private OnClickListener onClickDateInputMM = new OnClickListener() {
        @Override
        public void onClick(View view) {
            PopupMenu popup = new PopupMenu(VisaNetTokenizationActivity.this, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_date_mm, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    item.getItemId();
                    // The title of the chosen menu item becomes the field's text. The month titles
                    // must therefore be the two-character strings that validation() checks against
                    // isValidExpirationMount.
                    dateInputMM.setText(item.getTitle());
                    return true;
                }
            });
            popup.show();
        }
    };
    private OnClickListener onClickDateInputYY = new OnClickListener() {
        @Override
        public void onClick(View view) {
            PopupMenu popup = new PopupMenu(VisaNetTokenizationActivity.this, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_date_yy, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    item.getItemId();
                    // The year works the same way: validation() needs exactly two characters that
                    // isValidExpirationYear accepts.
                    dateInputYY.setText(item.getTitle());
                    return true;
                }
            });
            popup.show();
        }
    };
    /**
     * Runs on every edit of the card number. It picks the brand icon from the leading digits,
     * resizes the card and CVV limits, runs the Luhn check once the brand's full length is
     * reached, starts BIN queries, and inserts a dash every four digits.
     */
    TextWatcher onChangeCardInputText = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {


            Drawable dI = getContext().getResources().getDrawable(R.drawable.visanet_ic_card);
            Drawable ivisa = getContext().getResources().getDrawable(R.drawable.ic_vector_visa);
            Drawable master = getContext().getResources().getDrawable(R.drawable.ic_vector_mastercard);
            Drawable imamx = getContext().getResources().getDrawable(R.drawable.ic_vector_amex);
            Drawable diners = getContext().getResources().getDrawable(R.drawable.ic_vector_diners);

            // The defaults are reset on each change: CVV 3 numeric characters, card 19 characters
            // (16 digits plus 3 dashes). The brand branches below override these, so deleting a
            // brand prefix returns the fields to the defaults.
            setMaxLengthInput(cvvInput, 3);
            setMaxLengthInput(cardInput, 19);
            setKeyDigits(cvvInput, getString(R.string.valid_numeric));

            // All length checks below count digits only. For example, "4111-1111-1111-1111"
            // becomes 16 digits.
            String iCardNumber = editable.toString().replace("-", "");

            // A leading "4" is handled whether or not the merchant accepts several brands. The
            // other brands are recognised only when getMultimarca() is true.
            if (editable.length() > 0 && editable.toString().startsWith("4")) {

                cardInput.setCompoundDrawablesWithIntrinsicBounds(dI, null, ivisa, null);

                // At 16 digits with a passing Luhn check, the BIN (first 6 digits) and the last
                // four (substring from index 12) go to the currency-conversion query. For example,
                // "4111111111111111" gives "411111" and "1111". This is skipped while intallments
                // is true.
                if (iCardNumber.length() == 16) {
                    if (VisaNetUIHelper.luhnCheck(iCardNumber)) {
                        if (!intallments) {
                            String iBin = iCardNumber.substring(0, 6);
                            String dCardResumen = iCardNumber.substring(12);

                            presenter.actionQueryBinCurrencyConversion(iBin, dCardResumen);
                        }

                    } else {
                        // A failed Luhn check flags the field and vibrates for 200 ms.
                        // setError(null) removes the platform's text error so that only the custom
                        // error style shows.
                        cardInput.showError(true, vibrator, 200);
                        cardInput.setError(null);
                    }
                } else {
                    // Below 16 digits, any earlier error is cleared, so deleting a digit after a
                    // failed check removes the flag.
                    cardInput.showError(false);
                    cardInput.setError(null);
                }
            } else if (presenter.getMerchant().getMultimarca() && editable.length() > 0 && (editable.toString().startsWith("2") || editable.toString().startsWith("5"))) {

                cardInput.setCompoundDrawablesWithIntrinsicBounds(dI, null, master, null);
                if (iCardNumber.length() != 16) {
                    cardInput.showError(false);
                    cardInput.setError(null);
                } else {
                    if (!VisaNetUIHelper.luhnCheck(iCardNumber)) {
                        cardInput.showError(true, vibrator, 200);
                        cardInput.setError(null);
                    }
                }
            } else if (presenter.getMerchant().getMultimarca() && editable.length() > 0 && (editable.toString().startsWith("3"))) {


                // A leading "3" is first treated as Diners: 17 characters (14 digits plus 3
                // dashes), Luhn check at 14 digits.
                cardInput.setCompoundDrawablesWithIntrinsicBounds(dI, null, diners, null);
                setMaxLengthInput(cardInput, 17);

                if (iCardNumber.length() == 14) {
                    if (!VisaNetUIHelper.luhnCheck(iCardNumber)) {

                        cardInput.showError(true, vibrator, 200);
                        cardInput.setError(null);
                    }
                } else {
                    cardInput.showError(false);
                    cardInput.setError(null);
                }

                // The "34" and "37" prefixes then override the Diners settings: Amex icon, 18
                // characters (15 digits plus 3 dashes), 4-character CVV with the text-numeric key
                // set. At 14 digits the Diners check above runs first, and this block then clears
                // its error, because 14 is not 15.
                if (editable.length() > 0 && (editable.toString().startsWith("34") || editable.toString().startsWith("37"))) {


                    cardInput.setCompoundDrawablesWithIntrinsicBounds(dI, null, imamx, null);
                    setMaxLengthInput(cvvInput, 4);
                    setMaxLengthInput(cardInput, 18);
                    setKeyDigits(cvvInput, getString(R.string.valid_text_numeric));

                    if (iCardNumber.length() != 15) {
                        cardInput.showError(false);
                        cardInput.setError(null);
                    } else {

                        if (!VisaNetUIHelper.luhnCheck(iCardNumber)) {

                            cardInput.showError(true, vibrator, 200);
                            cardInput.setError(null);
                        }
                    }
                }
            }

            // The plain BIN query runs for every brand once 6 digits are typed and again at 16. A
            // passing 16-digit Visa number therefore starts both this query and the
            // currency-conversion query.
            if (iCardNumber.length() == 6 || iCardNumber.length() == 16) {
                String iBin = iCardNumber.substring(0, 6);
                presenter.actionQueryBin(iBin);
            }

            // Every fifth character (positions 5, 10, 15, 20) is a dash slot. If that slot holds a
            // dash the user is deleting backwards, so the dash is removed: "1234-" becomes "1234".
            // If a digit landed there, a dash is put before it: "12345" becomes "1234-5". Changing
            // the Editable here calls afterTextChanged again, but the new length is no longer a
            // multiple of 5, so the recursion stops.
            if (editable.length() > 0 && (editable.length() % 5 == 0)) {
                char c = editable.charAt(editable.length() - 1);
                if ('-' == c)
                    editable.delete(editable.length() - 1, editable.length());

                // c was read before any deletion, so a removed dash is never also treated as a
                // digit. The split-count test stops dashes once three separators exist.
                if (Character.isDigit(c)
                        && TextUtils.split(editable.toString(),
                        String.valueOf('-')).length <= 3) {
                    editable.insert(editable.length() - 1,
                            String.valueOf('-'));
                }
            }

            // An empty field keeps only the generic left card icon and drops the brand icon.
            if (editable.toString().equals("")) {
                cardInput.setCompoundDrawablesWithIntrinsicBounds(dI, null, null, null);
            }


        }
    };
    /**
     * Handles the stored-card radio buttons. It unchecks the other two itself, marks only the
     * selected slot's trash icon as active, and shows that slot's CVV row when the card asks for
     * CVV2. All CVV rows are hidden first, so at most one row is visible afterwards.
     */
    private OnClickListener onClickRadioListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            rowCardCVV1.setVisibility(View.GONE);
            rowCardCVV2.setVisibility(View.GONE);
            rowCardCVV3.setVisibility(View.GONE);
            if (id == R.id.card_radio1) {
                cardTokenizationSelected = cardTokenization1;
                cardRadio2.setChecked(false);
                cardRadio3.setChecked(false);
                cardTrash1.setImageResource(R.drawable.ic_trash);
                cardTrash2.setImageResource(R.drawable.ic_trash_disable);
                cardTrash3.setImageResource(R.drawable.ic_trash_disable);
                // For slot 1, an Amex card raises its CVV limit to 4. The installment check below
                // still runs and, when both the card and the merchant allow installments, hides
                // the CVV row again and queries the card's BIN.
                if (cardTokenization1.isRequestCVV2()) {
                    if (cardTokenizationSelected.getBrand().equals("amex")) {
                        setMaxLengthInput(cvvInput1, 4);
                    }
                    rowCardCVV1.setVisibility(View.VISIBLE);
                    rowCardCVV2.setVisibility(View.GONE);
                    rowCardCVV3.setVisibility(View.GONE);
                }
                if (cardTokenization1.isHasInstallments() && presenter.getMerchant().getInstallments()) {
                    rowCardCVV1.setVisibility(View.GONE);
                    rowCardCVV2.setVisibility(View.GONE);
                    rowCardCVV3.setVisibility(View.GONE);
                    presenter.actionQueryBin("" + cardTokenization1.getBin());
                }
            } else if (id == R.id.card_radio2) {
                cardTokenizationSelected = cardTokenization2;
                cardRadio1.setChecked(false);
                cardRadio3.setChecked(false);
                cardTrash1.setImageResource(R.drawable.ic_trash_disable);
                cardTrash2.setImageResource(R.drawable.ic_trash);
                cardTrash3.setImageResource(R.drawable.ic_trash_disable);
                // Unlike slot 1, slots 2 and 3 return as soon as a CVV row is shown, so the
                // installment BIN query runs for them only when no CVV is requested.
                if (cardTokenization2.isRequestCVV2()) {
                    rowCardCVV1.setVisibility(View.GONE);
                    rowCardCVV2.setVisibility(View.VISIBLE);
                    rowCardCVV3.setVisibility(View.GONE);
                    if (cardTokenizationSelected.getBrand().equals("amex")) {
                        setMaxLengthInput(cvvInput2, 4);
                    }
                    return;
                }
                if (cardTokenization2.isHasInstallments() && presenter.getMerchant().getInstallments()) {
                    rowCardCVV1.setVisibility(View.GONE);
                    rowCardCVV2.setVisibility(View.GONE);
                    rowCardCVV3.setVisibility(View.GONE);
                    presenter.actionQueryBin("" + cardTokenization2.getBin());
                }
            } else if (id == R.id.card_radio3) {
                cardTokenizationSelected = cardTokenization3;
                cardRadio1.setChecked(false);
                cardRadio2.setChecked(false);
                cardTrash1.setImageResource(R.drawable.ic_trash_disable);
                cardTrash2.setImageResource(R.drawable.ic_trash_disable);
                cardTrash3.setImageResource(R.drawable.ic_trash);
                if (cardTokenization3.isRequestCVV2()) {
                    rowCardCVV1.setVisibility(View.GONE);
                    rowCardCVV2.setVisibility(View.GONE);
                    rowCardCVV3.setVisibility(View.VISIBLE);
                    if (cardTokenizationSelected.getBrand().equals("amex")) {
                        setMaxLengthInput(cvvInput3, 4);
                    }
                    return;
                }
                if (cardTokenization3.isHasInstallments() && presenter.getMerchant().getInstallments()) {
                    rowCardCVV1.setVisibility(View.GONE);
                    rowCardCVV2.setVisibility(View.GONE);
                    rowCardCVV3.setVisibility(View.GONE);
                    presenter.actionQueryBin("" + cardTokenization3.getBin());
                }
            }

        }
    };
    /**
     * Deletion starts only from the trash icon of the checked slot. A tap on the icon of an
     * unchecked slot returns without any dialog. pos (1 to 3) tells trashDeleteAlert which rows to
     * hide.
     */
    private OnClickListener onClickTrashListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            int pos = -1;
            CardRetrieve cardRetrieve = null;
            int id = v.getId();
            if (id == R.id.card_trash1) {
                if (cardRadio1.isChecked()) {
                    pos = 1;
                    cardRetrieve = cardTokenization1;
                } else {
                    return;
                }
            } else if (id == R.id.card_trash2) {
                if (cardRadio2.isChecked()) {
                    pos = 2;
                    cardRetrieve = cardTokenization2;
                } else {
                    return;
                }
            } else if (id == R.id.card_trash3) {
                if (cardRadio3.isChecked()) {
                    pos = 3;
                    cardRetrieve = cardTokenization3;
                } else {
                    return;
                }
            }
            if (cardRetrieve != null) {
                trashDeleteAlert(cardRetrieve, pos);
            }
        }
    };

    /**
     * The "amount" extra is read back in onActivityCreated, with 0 as the default.
     */
    private static Intent buildIntent(Activity activity, double amount) {
        Intent intent = new Intent(activity, VisaNetTokenizationActivity.class);
        intent.putExtra("amount", amount);
        return intent;
    }

    public static void startVisaNet(final Activity activity, final double amount) {
        // Every startVisaNet overload uses request code 58937, so the caller's result handler can
        // match this screen with one code.
        startActivityForResultWithAnimation(activity, buildIntent(activity, amount), 58937);
    }

    /**
     * The custom object travels as a Parcelable extra under "custom". onActivityCreated hands it
     * to the presenter.
     */
    private static Intent buildIntent(Activity activity, double amount, VisaNetViewAuthorizationCustom custom) {
        Intent intent = new Intent(activity, VisaNetTokenizationActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("custom", custom);
        return intent;
    }

    public static void startVisaNet(final Activity activity, final double amount, final VisaNetViewAuthorizationCustom custom) {
        startActivityForResultWithAnimation(activity, buildIntent(activity, amount, custom), 58937);
    }

    /**
     * The fragment variant sends no custom object, so the presenter's custom stays null and
     * configurationViewMerchant skips all styling, language, logo and input settings.
     */
    public static void startVisaNet(final Fragment fragment, final double amount) {
        startActivityForResultWithAnimation(fragment, buildIntent(fragment.getActivity(), amount), 58937);
    }

    /**
     * Applies the merchant and custom settings to the views. In CALLCENTER and RECURRENT channels
     * the new-card CVV field is hidden, so validation() skips it and the pay listener sends an
     * empty CVV. Custom resource ids are applied only when greater than 0, so 0 means "not set".
     */
    private void configurationViewMerchant(Merchant merchant, VisaNetViewAuthorizationCustom custom) {
        if (merchant.getMultimarca()) {
            rowMultimarcaOn.setVisibility(View.VISIBLE);
            rowMultimarcaOff.setVisibility(View.GONE);
        } else {
            rowMultimarcaOn.setVisibility(View.GONE);
            rowMultimarcaOff.setVisibility(View.VISIBLE);
        }
        if (VisaNet.channel == VisaNet.Channel.CALLCENTER) {
            labelCVV.setVisibility(View.GONE);
            cvvInput.setVisibility(View.GONE);
        } else if (VisaNet.channel == VisaNet.Channel.RECURRENT) {
            labelCVV.setVisibility(View.GONE);
            cvvInput.setVisibility(View.GONE);
        }
        if (custom != null) {
            if (custom.getColorBackgroundTokenization() > 0) {
                backgroundTokenization.setBackgroundResource(custom.getColorBackgroundTokenization());
            }

            if (custom.getFontMerchant() > 0) {
                Typeface text;
                text = ResourcesCompat.getFont(this, custom.getFontMerchant());
                cardInput.setTypeface(text);
                dateInput.setTypeface(text);
                cvvInput.setTypeface(text);
                nameInput.setTypeface(text);
                lastNameInput.setTypeface(text);
            }
            // A custom locale overrides the default language, and the labels are refreshed right
            // away.
            presenter.changeLanguage(custom.getLocale());
            refreshViewLanguage();

            // The merchant logo is either text styled by the custom object or an image. The text
            // path is wrapped in one try, so any failure in the styling calls is logged and the
            // remaining text styling steps are skipped.
            if (custom.isLogoTextMerchant()) {
                logoText.setVisibility(View.VISIBLE);
                logo.setVisibility(View.GONE);
                try {
                    String output = custom.getLogoTextMerchantText().trim();
                    logoText.setText(output);
                    if (custom.getLogoTextMerchantTextFont() > 0) {
                        Typeface text;
                        text = CustomFontsLoader.getTypeface(this, custom.getLogoTextMerchantTextFont());
                        logoText.setTypeface(text);
                    }
                    if (custom.getLogoTextMerchantTextSize() > 0) {
                        logoText.setTextSize(custom.getLogoTextMerchantTextSize());
                    }
                    if (custom.getLogoTextMerchantWidth() > 0) {
                        // The width and height are set in dp and converted to pixels through the
                        // layout params, which must already exist on logoText.
                        int dimensionInDp = VisaNetUIHelper.dpToPx(this, custom.getLogoTextMerchantWidth());
                        ViewGroup.LayoutParams params = logoText.getLayoutParams();
                        params.width = dimensionInDp;
                        logoText.setLayoutParams(params);
                    }
                    if (custom.getLogoTextMerchantHeight() > 0) {
                        int dimensionInDp = VisaNetUIHelper.dpToPx(this, custom.getLogoTextMerchantHeight());
                        ViewGroup.LayoutParams params = logoText.getLayoutParams();
                        params.height = dimensionInDp;
                        logoText.setLayoutParams(params);
                    }
                    // The border colour id is resolved to a colour value before being passed,
                    // while the background id is passed as given. A border colour of 0 stands for
                    // none.
                    if (custom.getLogoTextMerchantBorderColor() > 0 || custom.getLogoTextMerchantBackground() > 0 || custom.getLogoTextMerchantBorderSize() > 0) {
                        Drawable drawable = VisaNetUIHelper
                                .customDrawable(this,
                                        custom.getLogoTextMerchantBorderColor() > 0 ? getResources().getColor(custom.getLogoTextMerchantBorderColor()) : 0,
                                        custom.getLogoTextMerchantBackground(),
                                        custom.getLogoTextMerchantBorderSize(),
                                        R.drawable.visanet_rounded_corners_bg_logo_aut);
                        logoText.setBackground(drawable);
                    }

                    if (custom.getLogoTextMerchantTextFont() > 0) {
                        Typeface text;
                        text = CustomFontsLoader.getTypeface(this, custom.getLogoTextMerchantTextFont());
                        logoText.setTypeface(text);
                    }

                    if (custom.getLogoTextMerchantTextColor() > 0) {
                        logoText.setTextColor(getResources().getColor(custom.getLogoTextMerchantTextColor()));
                    }

                } catch (Exception e) {
                    VisaNetLog.logError(e.getMessage());
                }

            } else {
                // A custom image resource takes priority over the merchant's logo. Glide skips its
                // memory cache and falls back to the tulogo drawable when loading fails.
                if (custom.getLogoImage() > 0) {
                    RequestOptions options = new RequestOptions()
                            .skipMemoryCache(true)
                            .centerInside()
                            .error(R.drawable.tulogo);

                    RequestBuilder<Drawable> requestBuilder = Glide
                            .with(this)
                            .load(custom.getLogoImage())
                            .apply(options);
                    requestBuilder.into(logo);
                } else {
                    // A missing logo is replaced with a fixed placeholder address, so the
                    // startsWith check below never sees null.
                    if (merchant.getCommerceLogo() == null) {
                        merchant.setCommerceLogo("http://logo.example");
                    }
                    // For a data URI, the gif, jpeg or png Base64 prefix is stripped and the rest
                    // is decoded to a bitmap. Any other logo string is loaded by Glide as an
                    // address.
                    if (merchant.getCommerceLogo().startsWith("data")) {
                        String base64Image = merchant.getCommerceLogo()
                                .replace("data:image/gif;base64,", "")
                                .replace("data:image/jpeg;base64,", "")
                                .replace("data:image/png;base64,", "");
                        byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        logo.setImageBitmap(decodedByte);
                    } else {
                        RequestOptions options = new RequestOptions()
                                .skipMemoryCache(true)
                                .centerInside()
                                .error(R.drawable.tulogo);

                        RequestBuilder<Drawable> requestBuilder = Glide
                                .with(this)
                                .load(merchant.getCommerceLogo())
                                .apply(options);
                        requestBuilder.into(logo);
                    }
                }
            }

            // Label rows are shown or hidden only beside input rows that are visible now. Rows
            // still hidden here have their labels handled by the add-card listener later.
            if (custom.isInputCustom()) {
                if (custom.isInputLabel()) {
                    if (rowCard.getVisibility() == View.VISIBLE) {
                        rowLabelCard.setVisibility(View.VISIBLE);
                    }
                    if (rowDateCVV.getVisibility() == View.VISIBLE) {
                        rowLabelDateCVV.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (rowCard.getVisibility() == View.VISIBLE) {
                        rowLabelCard.setVisibility(View.GONE);
                    }
                    if (rowDateCVV.getVisibility() == View.VISIBLE) {
                        rowLabelDateCVV.setVisibility(View.GONE);
                    }
                }
                // Without left drawables, each field gets only a right-hand icon: camera on the
                // card, info on the CVV, arrows on installments. The card watcher replaces the
                // card field's icons as soon as the user types.
                if (!custom.isInputDrawableLeft()) {
                    Drawable dCamara = getContext().getResources().getDrawable(R.drawable.visanet_ic_camera);
                    Drawable dInfo = getContext().getResources().getDrawable(R.drawable.visanet_ic_info);
                    Drawable dArrow = getContext().getResources().getDrawable(R.drawable.ic_up_and_down_arrows);
                    cardInput.setCompoundDrawablesWithIntrinsicBounds(null, null, dCamara, null);
                    dateInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    dateInputMM.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    dateInputYY.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    cvvInput.setCompoundDrawablesWithIntrinsicBounds(null, null, dInfo, null);
                    nameInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    lastNameInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    emailInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    phoneInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    installmentInput.setCompoundDrawablesWithIntrinsicBounds(null, null, dArrow, null);
                }
                if (custom.getInputTextFont() > 0) {
                    Typeface text;
                    text = CustomFontsLoader.getTypeface(this, custom.getInputTextFont());
                    labelCard.setTypeface(text);
                    labelDate.setTypeface(text);
                    labelCVV.setTypeface(text);
                    labelName.setTypeface(text);
                    labelLastName.setTypeface(text);
                    labelEmail.setTypeface(text);
                    labelPhone.setTypeface(text);
                    labelInstallments.setTypeface(text);
                    labelCountry.setTypeface(text);

                    cardInput.setTypeface(text);
                    dateInput.setTypeface(text);
                    cvvInput.setTypeface(text);
                    nameInput.setTypeface(text);
                    lastNameInput.setTypeface(text);
                    emailInput.setTypeface(text);
                    phoneInput.setTypeface(text);
                    countryInput.setTypeface(text);
                    cityInput.setTypeface(text);
                    rememberInput.setTypeface(text);
                }
                if (custom.getInputSize() > 0) {
                    labelCard.setTextSize(custom.getInputSize());
                    labelDate.setTextSize(custom.getInputSize());
                    labelCVV.setTextSize(custom.getInputSize());
                    labelName.setTextSize(custom.getInputSize());
                    labelLastName.setTextSize(custom.getInputSize());
                    labelEmail.setTextSize(custom.getInputSize());
                    labelPhone.setTextSize(custom.getInputSize());
                    labelInstallments.setTextSize(custom.getInputSize());
                    labelCountry.setTextSize(custom.getInputSize());

                    cardInput.setTextSize(custom.getInputSize());
                    dateInput.setTextSize(custom.getInputSize());
                    dateInputMM.setTextSize(custom.getInputSize());
                    dateInputYY.setTextSize(custom.getInputSize());
                    cvvInput.setTextSize(custom.getInputSize());
                    nameInput.setTextSize(custom.getInputSize());
                    lastNameInput.setTextSize(custom.getInputSize());
                    emailInput.setTextSize(custom.getInputSize());
                    phoneInput.setTextSize(custom.getInputSize());
                    countryInput.setTextSize(custom.getInputSize());
                    cityInput.setTextSize(custom.getInputSize());
                    rememberInput.setTextSize(custom.getInputSize());
                }
                if (custom.isInputCustom()) {
                    if (custom.isInputDateCombo()) {
                        dateInput.setVisibility(View.GONE);
                        dateInputMM.setVisibility(View.VISIBLE);
                        dateInputYY.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The same colour is used for fill and border, with a border size of 0, on the rounded
            // pay-button shape.
            if (custom.getButtonColorMerchant() > 0) {
                Drawable drawable = VisaNetUIHelper
                        .customDrawable(this,
                                custom.getButtonColorMerchant(),
                                custom.getButtonColorMerchant(),
                                0,
                                R.drawable.visanet_rounded_corners_bg_button_pay);
                payButton.setBackground(drawable);
            }


            // A non-empty merchant button name replaces the pay text. refreshViewLanguage leaves
            // that name alone on later language changes.
            if (!custom.getButtonNameMerchant().isEmpty()) {
                payButton.setText(custom.getButtonNameMerchant());
            }
        }
    }

    /**
     * Re-reads every translated string after a locale change. It restores the add-card text only
     * when there is no custom object or no merchant button name is set.
     */
    private void refreshViewLanguage() {
        txtClose.setText(getString(R.string.cancel));
        labelCard.setText(getString(R.string.visanet_hint_card));
        labelDate.setText(getString(R.string.visanet_hint_date));
        labelCVV.setText(getString(R.string.visanet_hint_cvv));
        labelPaySuscribe.setText(getString(R.string.suscribe_to));
        cardInput.setHint(R.string.visanet_hint_card);
        dateInput.setHint(R.string.visanet_hint_mmyy);
        dateInputYY.setHint(R.string.visanet_hint_yy);
        cvvInput.setHint(R.string.visanet_hint_cvv);
        nameInput.setHint(R.string.visanet_hint_name);
        lastNameInput.setHint(R.string.visanet_hint_last_name);
        addCard.setText(R.string.visanet_text_new_card);

        if (presenter.getCustom() == null || presenter.getCustom().getButtonNameMerchant().equals("")) {
            payButton.setText(R.string.add_card);
        }
    }

    private void setKeyDigits(AppCompatEditText appCompatEditText, String digits) {
        // Replaces the field's key listener, so only characters in the given string can be typed.
        // Calling it again, as the Amex branch does, switches the allowed set.
        appCompatEditText.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    /**
     * Replaces all existing input filters with one length filter, so any other filter on the field
     * is dropped. The limit counts dashes too, for example 19 for "1234-5678-9012-3456".
     */
    private void setMaxLengthInput(AppCompatEditText editText, int cantidad) {
        InputFilter[] filtroEditText = new InputFilter[1];
        filtroEditText[0] = new InputFilter.LengthFilter(cantidad);
        editText.setFilters(filtroEditText);
    }

    /**
     * Asks for confirmation before deleting a stored card. The "${card}" placeholder in the
     * message is replaced with the card's number. Only OK hides that slot's card and CVV rows,
     * clears the selection and asks the presenter to remove the token; the reply arrives in
     * onRemoveByToken. Cancel has no action of its own.
     */
    private void trashDeleteAlert(final CardRetrieve cardRetrieve, final int pos) {
        VisaNetDialogBuilder.get(this)
                .setTitle(getString(R.string.visanet_trash_title))
                .setMessage(getString(R.string.visanet_trash_message).replace("${card}", cardRetrieve.getCardNumber()))
                .setPositiveListener(getString(R.string.visanet_label_text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (pos) {
                            case 1:
                                rowCardTokenization1.setVisibility(View.GONE);
                                rowCardCVV1.setVisibility(View.GONE);
                                break;
                            case 2:
                                rowCardTokenization2.setVisibility(View.GONE);
                                rowCardCVV2.setVisibility(View.GONE);
                                break;
                            case 3:
                                rowCardTokenization3.setVisibility(View.GONE);
                                rowCardCVV3.setVisibility(View.GONE);
                                break;
                        }
                        cardTokenizationSelected = null;
                        presenter.actionRemoveByToken(cardRetrieve.getTokenId());
                    }
                })
                .setNegativeListener(getString(R.string.visanet_label_text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Checks each visible field in turn and returns false at the first failure, so only one field
     * is flagged per tap. Fields that are not visible are never checked.
     */
    private boolean validation() {

        if (rowCard.getVisibility() == View.VISIBLE) {
            String cardNumber = cardInput.getText().toString().trim();
            cardNumber = cardNumber.replace("-", "").replace(" ", "");
            // The card number must have at least 14 digits once dashes and spaces are removed, and
            // it must pass the Luhn check. 14 is the Diners length accepted by the card watcher.
            if (cardNumber.isEmpty() || cardNumber.length() < 14 || !VisaNetUIHelper.luhnCheck(cardNumber)) {
                cardInput.showError(true, vibrator, 200);
                return false;
            } else {
                cardInput.showError(false);
            }
        }

        if (dateInput.isShown()) {
            String date = dateInput.getText().toString().trim();
            // The single date field must be exactly 5 characters in MM/YY form, for example
            // "07/29", and isValidExpiration must accept it.
            if (date.isEmpty() || date.length() != 5 || !VisaNetUIHelper.isValidExpiration(date)) {
                dateInput.showError(true, vibrator, 200);
                return false;
            } else {
                dateInput.showError(false);
            }
        }
        if (dateInputMM.isShown()) {
            String month = dateInputMM.getText().toString().trim();
            if (month.isEmpty() || month.length() != 2 || !VisaNetUIHelper.isValidExpirationMount(month)) {
                dateInputMM.showError(true, vibrator, 200);
                // The month field vibrates twice here: once through showError and once through
                // this direct call.
                VisaNetUIHelper.errorVibrate(vibrator, 200);
                return false;
            } else {
                dateInputMM.showError(false);
            }
        }
        // The year check uses the field's own visibility rather than isShown, so it also runs when
        // a parent row is hidden.
        if (dateInputYY.getVisibility() == View.VISIBLE) {
            String year = dateInputYY.getText().toString().trim();
            if (year.isEmpty() || year.length() != 2 || !VisaNetUIHelper.isValidExpirationYear(year)) {
                dateInputYY.showError(true, vibrator, 200);
                return false;
            } else {
                dateInputYY.showError(false);
            }
        }
        if (cvvInput.isShown()) {
            // The CVV rule is chosen by the card number's length, not its brand. A 15-digit
            // (Amex-length) number accepts 1 to 4 CVV characters. Any other length needs exactly
            // 3: with a 16-digit number, "12" fails and "123" passes.
            String cvv = cardInput.getText().toString().trim();
            cvv = cvv.replace("-", "").replace(" ", "");
            if (cvvInput.getVisibility() == View.VISIBLE) {
                if (cvv.length() == 15) {
                    if (cvvInput.getText().toString().isEmpty()
                            || (cvvInput.length() > 4)) {
                        cvvInput.showError(true, vibrator, 200);
                        return false;
                    }
                } else {
                    if (cvvInput.getText().toString().isEmpty()
                            || (cvvInput.length() != 3)) {
                        cvvInput.showError(true, vibrator, 200);
                        return false;
                    }
                }
                cvvInput.showError(false);
            }
        }
        // For stored cards the brand decides instead: "amex" accepts 1 to 4 characters, any other
        // brand exactly 3. cardTokenizationSelected must be set while one of these fields is
        // shown.
        if (cvvInput1.isShown()) {
            String brand = cardTokenizationSelected.getBrand();
            if (cvvInput1.getVisibility() == View.VISIBLE) {
                if (brand.equals("amex")) {
                    if (cvvInput1.getText().toString().isEmpty()
                            || (cvvInput1.length() > 4)) {
                        cvvInput1.showError(true, vibrator, 200);
                        return false;
                    }
                } else {
                    if (cvvInput1.getText().toString().isEmpty()
                            || (cvvInput1.length() != 3)) {
                        cvvInput1.showError(true, vibrator, 200);
                        return false;
                    }
                }
                cvvInput1.showError(false);
            }
        }
        if (cvvInput2.isShown()) {
            String brand = cardTokenizationSelected.getBrand();
            if (cvvInput2.getVisibility() == View.VISIBLE) {
                if (brand.equals("amex")) {
                    if (cvvInput2.getText().toString().isEmpty()
                            || (cvvInput2.length() > 4)) {
                        cvvInput2.showError(true, vibrator, 200);
                        return false;
                    }
                } else {
                    if (cvvInput2.getText().toString().isEmpty()
                            || (cvvInput2.length() != 3)) {
                        cvvInput2.showError(true, vibrator, 200);
                        return false;
                    }
                }
                cvvInput2.showError(false);
            }
        }
        if (cvvInput3.isShown()) {
            String brand = cardTokenizationSelected.getBrand();
            if (cvvInput3.getVisibility() == View.VISIBLE) {
                if (brand.equals("amex")) {
                    if (cvvInput3.getText().toString().isEmpty()
                            || (cvvInput3.length() > 4)) {
                        cvvInput3.showError(true, vibrator, 200);
                        return false;
                    }
                } else {
                    if (cvvInput3.getText().toString().isEmpty()
                            || (cvvInput3.length() != 3)) {
                        cvvInput3.showError(true, vibrator, 200);
                        return false;
                    }
                }
                cvvInput3.showError(false);
            }
        }
        return true;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_visanet_authorization;
    }

    @Override
    protected SessionTokenRequest getSessionTokenRequest() {
        // The request carries the channel name and the amount from the static VisaNet fields. The
        // recurrence maximum is fixed at 0.00.
        SessionTokenRequest sessionTokenRequest = new SessionTokenRequest();
        sessionTokenRequest.setChannel(VisaNet.channel.toString());
        sessionTokenRequest.setAmount(VisaNet.amount);
        sessionTokenRequest.setRecurrenceMaxAmount(0.00);

        Antifraud antifraud = new Antifraud();
        antifraud.setClientIp(VisaNetUIHelper.getIPAddress(true));
        if (VisaNet.mdds != null) {
            HashMap<String, String> mdds = new HashMap<>();
            // Each merchant-defined data key is given the "MDD" prefix. For example, key "4" with
            // value "x" is sent as "MDD4" = "x". When VisaNet.mdds is null, no map is set.
            for (Map.Entry<String, String> entry : VisaNet.mdds.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                mdds.put("MDD" + key, value);
            }
            antifraud.setMerchantDefineData(mdds);
        }

        // The billing address is always sent, with an empty city and an empty country.
        Address address = new Address();
        address.setCity("");
        address.setCountry("");
        antifraud.setBillingAddress(address);

        sessionTokenRequest.setAntifraud(antifraud);

        return sessionTokenRequest;
    }

    @Override
    public void onActivityCreated() {
        // The presenter is created here, and the listeners and callbacks that use it depend on
        // that. A missing "custom" extra leaves the presenter's custom null, and a missing amount
        // becomes 0.
        presenter = new VisaNetTokenizationActivityPresenter(this);
        presenter.setAmount(getIntent().getDoubleExtra("amount", 0));
        presenter.setCustom((VisaNetViewAuthorizationCustom) getIntent().getParcelableExtra("custom"));
    }

    @Override
    public void onActivityReady(Merchant merchant) {
        payButtonEs = merchant.getPayButtonEs();
        payButtonEn = merchant.getPayButtonEn();
        subscribeButtonEs = merchant.getSubscribeButtonEs();
        subscribeButtonEn = merchant.getSubscribeButtonEn();
        // The merchant is stored on the presenter before the amount check and the custom-view
        // step, so those calls and every listener that reads getMerchant() see it.
        presenter.setMerchant(merchant);
        presenter.validateAmount();
        presenter.customView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityViewMerchant(Merchant merchant, Object custom) {
        // The presenter passes custom as Object, so it is cast back here. A null custom passes
        // through, and configurationViewMerchant skips all custom settings for it.
        configurationViewMerchant(merchant, (VisaNetViewAuthorizationCustom) custom);
    }

    @Override
    public void onCreateTransactionSuccess(TransactionResponse transactionResponse) {

        // In Base64 mode the returned token id holds Base64-encoded JSON. It is decoded with the
        // platform's default charset, parsed into a TransactionTokenResponse, and serialised again
        // into "keySuccess" with result code -1 (Activity.RESULT_OK). Otherwise the presenter
        // queries the card token, and the result arrives in onQueryCardTokenSucess.
        if (presenter.getMerchant().getOnTokenBase64()) {
            byte[] data = Base64.decode(transactionResponse.getTokenId(), Base64.DEFAULT);
            String text = new String(data);
            Log.i(TAG, "DECODE 64");

            TransactionTokenResponse transactionTokenResponse = new Gson().fromJson(text, TransactionTokenResponse.class);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("keySuccess", (new Gson()).toJson(transactionTokenResponse));
            setResult(-1, returnIntent);
            finish();
        } else {
            presenter.actionQueryCardToken(transactionResponse);
        }
    }

    @Override
    public void onCurrencyConversionSuccess(String cardResumen) {

        new GsonBuilder().setPrettyPrinting().create();
        // The card summary is ignored. The pay button text is reset to the add-card string,
        // whatever custom name it had before.
        payButton.setText(R.string.add_card);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending work after the activity has been torn down.
        presenter.cancel();
    }

    @Override
    public void onError(String message) {

        // While the add-card button is visible, an error switches the screen to new-card entry by
        // simulating a tap on it instead of closing. Only when the button is not shown does the
        // activity finish with RESULT_CANCELED and the message under "keyError".
        if (addCard.isShown()) {
            addCard.performClick();
        } else {

            Intent returnIntent = new Intent();
            returnIntent.putExtra("keyError", message);
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();

        }

    }

    @Override
    public void onFindViews() {
        backgroundTokenization = (FrameLayout) findViewById(R.id.background_tokenization);
        logo = (ImageView) findViewById(R.id.logo);
        logoText = (TextView) findViewById(R.id.logo_text);
        txtEsp = (TextView) findViewById(R.id.txt_esp);
        txtEng = (TextView) findViewById(R.id.txt_eng);
        txtClose = (TextView) findViewById(R.id.txt_close);
        rowLogo = (TableRow) findViewById(R.id.row_logo);
        rowLabelCard = (TableRow) findViewById(R.id.row_label_card);
        rowCard = (TableRow) findViewById(R.id.row_card);
        rowLabelDateCVV = (TableRow) findViewById(R.id.row_label_date_cvv);
        rowDateCVV = (TableRow) findViewById(R.id.row_date_cvv);
        rowNameLastname = (TableRow) findViewById(R.id.row_name_lastname);
        rowTokenization = (TableRow) findViewById(R.id.row_tokenization1);
        rowMultimarcaOn = (TableRow) findViewById(R.id.row_multimarca_on);
        rowMultimarcaOff = (TableRow) findViewById(R.id.row_multimarca_off);
        formTokenization = (TableLayout) findViewById(R.id.form_tokenization);

        rowCardTokenization1 = (TableRow) findViewById(R.id.row_card_tokenization1);
        rowCardTokenization2 = (TableRow) findViewById(R.id.row_card_tokenization2);
        rowCardTokenization3 = (TableRow) findViewById(R.id.row_card_tokenization3);

        rowCardCVV1 = (TableRow) findViewById(R.id.row_card_cvv1);
        rowCardCVV2 = (TableRow) findViewById(R.id.row_card_cvv2);
        rowCardCVV3 = (TableRow) findViewById(R.id.row_card_cvv3);
        cvvInput1 = (VisaNetInputField) findViewById(R.id.cvv_1);
        cvvInput2 = (VisaNetInputField) findViewById(R.id.cvv_2);
        cvvInput3 = (VisaNetInputField) findViewById(R.id.cvv_3);

        labelCard = (TextView) findViewById(R.id.label_card);
        labelDate = (TextView) findViewById(R.id.label_date);
        labelCVV = (TextView) findViewById(R.id.label_cvv);
        labelPaySuscribe = (TextView) findViewById(R.id.txt_label_pay);
        cardInput = (VisaNetInputField) findViewById(R.id.card);
        payButton = (Button) findViewById(R.id.pay);
        dateInput = (VisaNetInputField) findViewById(R.id.date);
        dateInputMM = (VisaNetInputField) findViewById(R.id.date_mm);
        dateInputYY = (VisaNetInputField) findViewById(R.id.date_yy);
        cvvInput = (VisaNetInputField) findViewById(R.id.cvv);
        nameInput = (VisaNetInputField) findViewById(R.id.name);
        lastNameInput = (VisaNetInputField) findViewById(R.id.last_name);
        // The name row is hidden when either the static first name or the static last name is
        // empty. Both fields must be non-null here.
        if (!VisaNet.tokenizationName.isEmpty()) {
            nameInput.setText(VisaNet.tokenizationName);
        } else {
            rowNameLastname.setVisibility(View.GONE);
        }
        if (!VisaNet.tokenizationLastname.isEmpty()) {
            lastNameInput.setText(VisaNet.tokenizationLastname);
        } else {
            rowNameLastname.setVisibility(View.GONE);
        }
        addCard = (Button) findViewById(R.id.add_card);
        cardRadio1 = (RadioButton) findViewById(R.id.card_radio1);
        cardRadio2 = (RadioButton) findViewById(R.id.card_radio2);
        cardRadio3 = (RadioButton) findViewById(R.id.card_radio3);

        cardRadio1.setOnClickListener(onClickRadioListener);
        cardRadio2.setOnClickListener(onClickRadioListener);
        cardRadio3.setOnClickListener(onClickRadioListener);

        cardTrash1 = (ImageView) findViewById(R.id.card_trash1);
        cardTrash2 = (ImageView) findViewById(R.id.card_trash2);
        cardTrash3 = (ImageView) findViewById(R.id.card_trash3);

        cardTrash1.setOnClickListener(onClickTrashListener);
        cardTrash2.setOnClickListener(onClickTrashListener);
        cardTrash3.setOnClickListener(onClickTrashListener);

        cardLogo1 = (ImageView) findViewById(R.id.card_logo1);
        cardLogo2 = (ImageView) findViewById(R.id.card_logo2);
        cardLogo3 = (ImageView) findViewById(R.id.card_logo3);

        cardNumber1 = (TextView) findViewById(R.id.card_number1);
        cardNumber2 = (TextView) findViewById(R.id.card_number2);
        cardNumber3 = (TextView) findViewById(R.id.card_number3);

        // The date field gets its own formatting watcher, while cardInput gets
        // onChangeCardInputText below.
        dateInput.addTextChangedListener(new VisaNetDateCardFormatWatcher());

        payButton.setOnClickListener(onClickPayListener);
        addCard.setOnClickListener(onClickAddCardListener);

        txtEsp.setOnClickListener(onClickLanguageListener);
        txtEng.setOnClickListener(onClickLanguageListener);

        dateInputMM.setOnClickListener(onClickDateInputMM);
        dateInputYY.setOnClickListener(onClickDateInputYY);
        cardInput.addTextChangedListener(onChangeCardInputText);
        cvvInput.setOnTouchListener(new VisaNetCustomOnTouchListener(cvvInput, onClickCvvInfo));
        cvvInput1.setOnTouchListener(new VisaNetCustomOnTouchListener(cvvInput1, onClickCvvInfo));
        cvvInput2.setOnTouchListener(new VisaNetCustomOnTouchListener(cvvInput2, onClickCvvInfo));
        cvvInput3.setOnTouchListener(new VisaNetCustomOnTouchListener(cvvInput3, onClickCvvInfo));

        // Spanish starts in bold to match the default language. onClickLanguageListener swaps the
        // bold style later.
        txtEsp.setTypeface(txtEsp.getTypeface(), Typeface.BOLD);

        txtClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it takes the same path as the system back
                // button.
                VisaNetTokenizationActivity.this.onBackPressed();
            }
        });

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onGetJWTSuccess() {

        // Once the JWT is ready, the session token is requested with this screen's channel, amount
        // and antifraud data.
        presenter.actionGetSessionToken(getSessionTokenRequest());
    }

    @Override
    public void onQueryBinCurrencyConversionError(String bin, String montoExterior) {
        // Clears the installments flag so later 16-digit Visa entries query again, then asks for
        // the conversion directly with the BIN and the given amount.
        intallments = false;
        presenter.actionCurrencyConversion(bin, montoExterior);
    }

    @Override
    public void onQueryBinError(VisaNetError error) {

        Intent returnIntent = new Intent();
        // A failed BIN query ends the screen: the error body is serialised to JSON under
        // "keyError" with RESULT_CANCELED.
        returnIntent.putExtra("keyError", (new Gson()).toJson(error.getErrorBody()));
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    public void onQueryBinSuccess(QueryBinResponse queryBinResponse) {
        VisaNetLog.log(queryBinResponse.toString());
        String message = "";
        // Only categories "[N]" and "[R]" stop the flow, as "LISTA_NEGRA" or "RIESGOSO" through
        // onError. Any other category returns with no effect. While stored cards are listed,
        // onError switches to new-card entry rather than finishing.
        if (queryBinResponse.getCategory().equals("[N]")) {

            message = "LISTA_NEGRA";

        } else if (queryBinResponse.getCategory().equals("[R]")) {

            message = "RIESGOSO";

        } else {
            return;
        }

        onError(message);
    }

    @Override
    public void onQueryCardTokenSucess(TransactionTokenResponse transactionTokenResponse) {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("keySuccess", (new Gson()).toJson(transactionTokenResponse));
        // -1 is Activity.RESULT_OK. The token response goes back to the caller as JSON under
        // "keySuccess".
        setResult(-1, returnIntent);
        finish();
    }

    @Override
    public void onRemoveByToken(String tokenId) {
        VisaNetLog.log(tokenId);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("keySuccess", tokenId);
        // Sets an OK result with the removed token id but does not finish. The caller receives it
        // only when the activity later finishes, unless a later setResult replaces it.
        setResult(-1, returnIntent);
    }

    @Override
    public void onRetrieveList(RetrieveListResponse retrieveListResponse) {
        // Nothing changes unless the response code is 0 and at least one card exists. Cards beyond
        // the third are ignored because of Math.min(size, 3).
        if (retrieveListResponse.getResponseCode() == 0 && !retrieveListResponse.getCards().isEmpty()) {
            // Only slot 1's trash icon starts active, because the first card is selected by
            // default below.
            cardTrash1.setImageResource(R.drawable.ic_trash);
            cardTrash2.setImageResource(R.drawable.ic_trash_disable);
            cardTrash3.setImageResource(R.drawable.ic_trash_disable);
            List<CardRetrieve> cards = retrieveListResponse.getCards();
            switch (Math.min(cards.size(), 3)) {
                case 1:
                    rowCardTokenization1.setVisibility(View.VISIBLE);
                    cardTokenization1 = cards.get(0);
                    cardTokenizationSelected = cardTokenization1;
                    cardLogo1.setImageResource(VisaNetUIHelper.logoCard(cards.get(0).getBrand()));
                    break;
                case 2:
                    rowCardTokenization1.setVisibility(View.VISIBLE);
                    rowCardTokenization2.setVisibility(View.VISIBLE);
                    cardLogo1.setImageResource(VisaNetUIHelper.logoCard(cards.get(0).getBrand()));
                    cardLogo2.setImageResource(VisaNetUIHelper.logoCard(cards.get(1).getBrand()));
                    cardNumber1.setText(cards.get(0).getCardNumber());
                    cardNumber2.setText(cards.get(1).getCardNumber());
                    cardTokenization1 = cards.get(0);
                    cardTokenization2 = cards.get(1);
                    cardTokenizationSelected = cardTokenization1;
                    break;
                case 3:
                    rowCardTokenization1.setVisibility(View.VISIBLE);
                    rowCardTokenization2.setVisibility(View.VISIBLE);
                    rowCardTokenization3.setVisibility(View.VISIBLE);
                    cardLogo1.setImageResource(VisaNetUIHelper.logoCard(cards.get(0).getBrand()));
                    cardLogo2.setImageResource(VisaNetUIHelper.logoCard(cards.get(1).getBrand()));
                    cardLogo3.setImageResource(VisaNetUIHelper.logoCard(cards.get(2).getBrand()));
                    cardNumber1.setText(cards.get(0).getCardNumber());
                    cardNumber2.setText(cards.get(1).getCardNumber());
                    cardNumber3.setText(cards.get(2).getCardNumber());
                    cardTokenization1 = cards.get(0);
                    cardTokenization2 = cards.get(1);
                    cardTokenization3 = cards.get(2);
                    cardTokenizationSelected = cardTokenization1;
                    break;
            }
            // Slot 1's number is set again here, which also covers the one-card case, where the
            // switch sets no number text.
            cardNumber1.setText(cardTokenization1.getCardNumber());
            // setChecked below does not fire the radio's click listener, so the slot-1 CVV and
            // installment handling from onClickRadioListener is repeated here. Unlike the
            // listener, this installment check does not consult the merchant's installment
            // setting.
            if (cardTokenization1.isRequestCVV2()) {
                rowCardCVV1.setVisibility(View.VISIBLE);
                if (cardTokenization1.getBrand().equals("amex")) {
                    setMaxLengthInput(cvvInput1, 4);
                }
            }
            if (cardTokenization1.isHasInstallments()) {
                rowCardCVV1.setVisibility(View.GONE);
                presenter.actionQueryBin("" + cardTokenization1.getBin());
            }
            cardRadio1.setChecked(true);

        }
    }
}
