/*
 * Runs one in-place panel that edits a single field group of a BeanCourierDetalle at a time.
 * open(mode) shows the panel, and updateVisibility shows only that mode's layout and loads the
 * stored value into its input. The done button's saveInput validates the input, writes it back
 * into the shared detail, notifies the DetailListener and hides the panel. The detail object lives
 * for the whole form and is the one returned by getDetail and passed to onSaved, so every edit
 * accumulates in that instance. Modes 1 and 2 edit specification text, 3 and 4 a contact, 5
 * shipping details and 6 notes.
 */
package app.dialog2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.fenlero.client.taxidirectocliente.R;

import ui.ToastUtils;

import pe.com.selnelia.view.country.CountryCodePicker;
import pe.com.renlerel.bean.courier.BeanCourierContacto;
import pe.com.renlerel.bean.courier.BeanCourierDetalle;

public class CourierDetailForm {

    /**
     * Receives the saved mode together with the same detail instance the form holds, after
     * validation has passed and before the panel is hidden.
     */
    public interface DetailListener {
        void onSaved(int mode, BeanCourierDetalle detail);
    }

    private Context context;
    private View root;
    private View specLayout;
    private View contactLayout;
    private View shippingLayout;
    private View notesLayout;
    private CountryCodePicker countryPicker;
    private AppCompatEditText phoneInput;
    private AppCompatEditText shippingInput;
    private AppCompatEditText specInput;
    private AppCompatEditText notesInput;
    private AppCompatEditText contactNameInput;
    private View backButton;
    private View doneButton;
    /**
     * Single instance for the form's lifetime; setDefaults runs in the constructor before any mode
     * loads values from it.
     */
    private BeanCourierDetalle detail = new BeanCourierDetalle();
    private DetailListener listener;
    /**
     * Selects the field group that open and saveInput work on; 0 matches no case, so no layout
     * changes and saving writes nothing.
     */
    private int mode = 0;

    public CourierDetailForm(Context context, View rootView) {
        this.context = context;
        this.root = rootView;
        detail.setDefaults();
        specLayout = rootView.findViewById(R.id.dlg_courier_lyt_especificaciones);
        contactLayout = rootView.findViewById(R.id.dlg_courier_lyt_contacto);
        shippingLayout = rootView.findViewById(R.id.dlg_courier_lyt_envio);
        notesLayout = rootView.findViewById(R.id.dlg_courier_lyt_observaciones);
        countryPicker = rootView.findViewById(R.id.rera_ccp_country);
        phoneInput = rootView.findViewById(R.id.rera_edt_celular);
        // Linking the phone field lets the picker supply the combined number and validity check
        // used in saveInput, and take stored numbers back through setFullNumber.
        countryPicker.registerPhoneEditText(phoneInput);
        countryPicker.setNumberAutoFormattingEnabled(true);
        shippingInput = rootView.findViewById(R.id.dlg_courier_edt_envio);
        specInput = rootView.findViewById(R.id.dlg_courier_edt_especificaciones);
        notesInput = rootView.findViewById(R.id.dlg_courier_edt_observaciones);
        contactNameInput = rootView.findViewById(R.id.dlg_courier_edt_nombre_contacto);
        backButton = rootView.findViewById(R.id.dlg_courier_btn_back);
        doneButton = rootView.findViewById(R.id.dlg_courier_btn_listo);
        // Back closes without saving: typed text is dropped and the detail keeps its previous
        // values, which updateVisibility reloads on the next open.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hidePanel();
                hideKeyboard();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveInput();
            }
        });
        // Notes are limited to 233 characters
        notesInput.addTextChangedListener(new TextWatcher() {
            // Cuts anything past 233 characters, so pasting 300 keeps the first 233; the delete
            // changes the text again, so the watcher runs once more at exactly 233 and the toast
            // below appears.
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 233) {
                    s.delete(233, s.length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Testing for equality rather than greater-than shows the warning when the limit
                // is reached, not on the longer intermediate text that the trim above removes.
                if (s != null && s.length() == 233) {
                    ToastUtils.show(context, "Has alcanzado el límite de caracteres permitidos");
                }
            }
        });
    }

    /**
     * Validates and stores the active input for the current mode; any failed check shows a toast
     * and returns early, so the listener is not called and the panel stays open.
     */
    private void saveInput() {
        switch (this.mode) {
            case 1:
            case 2:
                // Modes 1 and 2 share the non-empty check and differ only in which specification
                // setter receives the text.
                String spec = specInput.getText().toString();
                if (spec.isEmpty()) {
                    ToastUtils.show(context, "Por favor, ingrese alguna especificación");
                    return;
                }
                switch (this.mode) {
                    case 1:
                        this.detail.setEspecificacionOrigen(spec);
                        break;
                    case 2:
                        this.detail.setEspecificacionDestino(spec);
                        break;
                }
                break;
            case 3:
            case 4:
                String phone = this.countryPicker.getFullNumberWithPlusTrim();
                String name = this.contactNameInput.getText().toString();
                // Both fields are required before the format check, so an empty name with a valid
                // number still gets the generic fill-in message.
                if (phone.isEmpty() || name.isEmpty()) {
                    ToastUtils.show(context, "Por favor, llene los datos");
                    return;
                }
                if (!this.countryPicker.isValidFullNumber()) {
                    ToastUtils.show(context, "El celular no tiene el formato correcto");
                    return;
                } else {
                    // A new contact object is built on each save instead of editing the stored
                    // one.
                    BeanCourierContacto contact = new BeanCourierContacto();
                    contact.setNombre(name);
                    contact.setTelefono(phone);
                    switch (this.mode) {
                        case 3:
                            this.detail.setContactoOrigen(contact);
                            break;
                        case 4:
                            this.detail.setContactoDestino(contact);
                            break;
                    }
                }
                break;
            case 5:
                String shippingDetails = this.shippingInput.getText().toString();
                if (shippingDetails.isEmpty()) {
                    ToastUtils.show(context, "Por favor, ingrese algún detalle");
                    return;
                }
                this.detail.setDetalleEnvio(shippingDetails);
                break;
            // Notes have no emptiness check, unlike modes 1, 2 and 5, so saving an empty field
            // stores an empty string.
            case 6:
                String notes = this.notesInput.getText().toString();
                this.detail.setIndicacionesEnvio(notes);
                break;
        }
        // The listener runs before hidePanel, so during onSaved isShowing still returns true. A
        // mode outside 1 to 6 reaches this point having changed nothing.
        if (this.listener != null)
            this.listener.onSaved(this.mode, this.detail);
        hidePanel();
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) root.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the panel root's window token, so it closes the keyboard for whichever view in that
        // window has it open.
        imm.hideSoftInputFromWindow(root.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * text must be the string just set into editText, because its length becomes the cursor
     * position, which puts the cursor at the end.
     */
    private void focusAndShowKeyboard(EditText editText, String text) {
        editText.setSelection(text.length());
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * First hides every layout except the one for the current mode, then copies the stored value
     * from the detail into that layout's input and focuses it with the keyboard.
     */
    private void updateVisibility() {
        switch (this.mode) {
            case 1:
            case 2:
                this.specLayout.setVisibility(View.VISIBLE);
                this.contactLayout.setVisibility(View.GONE);
                this.notesLayout.setVisibility(View.GONE);
                this.shippingLayout.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                this.specLayout.setVisibility(View.GONE);
                this.contactLayout.setVisibility(View.VISIBLE);
                this.notesLayout.setVisibility(View.GONE);
                this.shippingLayout.setVisibility(View.GONE);
                break;
            case 5:
                this.specLayout.setVisibility(View.GONE);
                this.contactLayout.setVisibility(View.GONE);
                this.notesLayout.setVisibility(View.GONE);
                this.shippingLayout.setVisibility(View.VISIBLE);
                break;
            case 6:
                this.specLayout.setVisibility(View.GONE);
                this.contactLayout.setVisibility(View.GONE);
                this.notesLayout.setVisibility(View.VISIBLE);
                this.shippingLayout.setVisibility(View.GONE);
                break;
        }
        // The empty-string defaults are what the contact branch falls back to when no contact is
        // stored.
        String name = "", number = "", input = "";
        switch (this.mode) {
            case 1:
            case 2:
                switch (this.mode) {
                    case 1:
                        input = this.detail.getEspecificacionOrigen();
                        break;
                    case 2:
                        input = this.detail.getEspecificacionDestino();
                        break;
                }
                this.specInput.setText(input);
                focusAndShowKeyboard(this.specInput, input);
                break;
            case 3:
            case 4:
                BeanCourierContacto contact = null;
                switch (this.mode) {
                    case 3:
                        contact = this.detail.getContactoOrigen();
                        break;
                    case 4:
                        contact = this.detail.getContactoDestino();
                        break;
                }
                // With no stored contact, for example after clearOriginContact, the name field is
                // blanked and the phone is cleared.
                if (contact != null) {
                    name = contact.getNombre();
                    number = contact.getTelefono();
                }
                this.contactNameInput.setText(name);
                // A stored number goes through setFullNumber because it was saved from
                // getFullNumberWithPlusTrim in combined form; an empty one is cleared directly on
                // the phone input.
                if (number.isEmpty()) {
                    this.phoneInput.setText("");
                } else {
                    this.countryPicker.setFullNumber(number);
                }
                focusAndShowKeyboard(this.contactNameInput, name);
                break;
            case 5:
                input = this.detail.getDetalleEnvio();
                this.shippingInput.setText(input);
                focusAndShowKeyboard(this.shippingInput, input);
                break;
            case 6:
                input = this.detail.getIndicacionesEnvio();
                this.notesInput.setText(input);
                focusAndShowKeyboard(this.notesInput, input);
                break;
        }
    }

    private void setPanelVisible(boolean visible) {
        this.root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Setting null here makes the next open in mode 4 show empty contact fields.
     */
    public void clearDestinationContact() {
        this.detail.setContactoDestino(null);
    }

    public void clearOriginContact() {
        this.detail.setContactoOrigen(null);
    }

    /**
     * Returns the live instance rather than a copy, so changes made by the caller appear the next
     * time a mode is opened.
     */
    public BeanCourierDetalle getDetail() {
        return this.detail;
    }

    public void hidePanel() {
        setPanelVisible(false);
    }

    public boolean isShowing() {
        return this.root.getVisibility() == View.VISIBLE;
    }

    /**
     * Stores the given contact object itself; opening mode 3 afterwards loads its name and phone.
     */
    public void setOriginContact(BeanCourierContacto contact) {
        this.detail.setContactoOrigen(contact);
    }

    public void setListener(DetailListener l) {
        this.listener = l;
    }

    /**
     * The mode must be set before updateVisibility reads it, and the panel is made visible before
     * that call so the focus request and keyboard act on a shown view.
     */
    public void open(int targetMode) {
        this.mode = targetMode;
        setPanelVisible(true);
        updateVisibility();
    }

}
