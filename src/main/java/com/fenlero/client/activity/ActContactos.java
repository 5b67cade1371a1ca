/*
 * Lets the user pick a phone contact or type one in, and returns it as JSON to the calling
 * activity. setupControls checks READ_CONTACTS. When it is granted, showContactList queries the
 * contacts provider and fills the RecyclerView. Otherwise a message panel offers to ask again or
 * open the app's settings page, and returning from that page reloads the list. The floating button
 * switches between the list and a manual entry form, tracked by formVisible, and either path ends
 * in returnContact.
 */
package com.fenlero.client.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;
import com.fenlero.client.taxidirectocliente.R.id;

import contactlist.ContactsAdapter;
import app.base.BaseActivity;
import inject.BindView;
import listeners.SelectionListener;

import java.util.ArrayList;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.SDFloatingActionButton;
import pe.com.renlerel.bean.contacto.BeanContacto;

public class ActContactos extends BaseActivity implements View.OnClickListener {

    /**
     * Holds a single entry; index 0 is used for the rationale check.
     */
    private static String[] contactsPermissions = {Manifest.permission.READ_CONTACTS};
    @BindView(id.aco_rcvContactos)
    RecyclerView contactsList;
    @BindView(id.aco_fabContactosAñadir)
    SDFloatingActionButton addContactFab;
    @BindView(id.amr_txvRuc)
    EditText rucField;
    @BindView(id.amr_txvRazonSocial)
    EditText razonSocialField;
    @BindView(id.aco_viewNewContact)
    View newContactView;
    @BindView(id.aco_viewMessage)
    View messageView;
    @BindView(id.ve_button)
    Button emptyActionButton;
    @BindView(id.ve_img)
    ImageView emptyImage;
    @BindView(id.ve_title)
    TextView emptyTitle;

    @BindView(id.aco_btnContactoAñadir)
    Button addContactButton;

    /**
     * Request code for the settings screen. onActivityResult compares against the literal 1, which
     * matches this value.
     */
    private final int activityResultCode = 1;
    /**
     * When true, the next tap on the floating button opens the manual form. It flips after every
     * tap.
     */
    private boolean formVisible = true;

    /**
     * Queries phone rows that have a number and account_type com.google, sorted by display name,
     * and builds one BeanContacto per phone row. A contact with two numbers therefore appears
     * twice. A null cursor yields an empty list, and the cursor is closed in finally.
     */
    private ArrayList<BeanContacto> loadPhoneContacts() {
        ArrayList<BeanContacto> contactos = new ArrayList<>();
        Cursor cursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                        ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                        "account_type"}, "has_phone_number = 1 and account_type='com.google'", null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC", null);

        Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(cursor));
        try {
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String nombre = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // Reads the number through its raw column name data1, which is the column
                // Phone.NUMBER names.
                String telefono = cursor.getString(cursor.getColumnIndex("data1"));
                cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                BeanContacto contacto = new BeanContacto();
                contacto.setId(id);
                contacto.setNombre(nombre);
                contacto.setTelefono(telefono);
                contactos.add(contacto);
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactos;
    }

    /**
     * Shows the panel with the contact icon and hides its button, because the only next step is
     * the manual form.
     */
    private void showEmptyState() {
        messageView.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.ic_view_contacto);
        emptyTitle.setText("Usted no cuenta con contactos registrados, puede añadir un contacto manualmente.");
        emptyActionButton.setVisibility(View.GONE);
    }

    /**
     * Shows the error panel. Its button asks again while the system still allows a rationale;
     * otherwise the permission dialog would not appear, so it opens the app's settings page.
     */
    private void showPermissionDenied() {
        messageView.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.ic_view_contacto_error);
        emptyTitle.setText("Para continuar. permita que la aplicacion acceda a sus contactos a través de la Configuracion.");
        emptyActionButton.setText("Ir a configuración");
        emptyActionButton.setVisibility(View.VISIBLE);
        emptyActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), contactsPermissions[0])) {
                    requestContactsPermission();
                } else {
                    openAppSettings();
                }
            }
        });
    }

    /**
     * Loads contacts on every call. An empty result shows the empty-state panel instead of the
     * list, and tapping an entry returns it through returnContact.
     */
    private void showContactList() {
        contactsList.setLayoutManager(new LinearLayoutManager(getContext()));
        ArrayList<BeanContacto> contactos = loadPhoneContacts();

        if (!contactos.isEmpty()) {
            messageView.setVisibility(View.GONE);

            ContactsAdapter adapter = new ContactsAdapter(contactos, new SelectionListener() {
                @Override
                public void onItemSelected(Object obj) {
                    returnContact((BeanContacto) obj);
                }
            });

            contactsList.setAdapter(adapter);
        } else {
            showEmptyState();
        }
    }

    /**
     * The package: URI opens this app's details page. It is started for a result so the list can
     * reload when the user comes back.
     */
    private void openAppSettings() {
        final Uri uri = Uri.parse("package:" + getPackageName());
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        startActivityForResult(intent, activityResultCode);
    }

    /**
     * Stamps the current user's client id and the active flag, puts the contact as JSON in the
     * "result" extra, and finishes with RESULT_OK.
     */
    private void returnContact(BeanContacto contacto) {
        contacto.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        contacto.setActivo(true);
        final Intent resultData = new Intent();
        resultData.putExtra("result", BeanMapper.toJson(contacto));
        setResult(RESULT_OK, resultData);
        finish();
    }

    /**
     * Shows the list at once if READ_CONTACTS is held; otherwise the answer returns in
     * onPermissionResult with code 100.
     */
    private void requestContactsPermission() {
        if (hasPermissions(contactsPermissions)) {
            showContactList();
        } else {
            askPermissions(contactsPermissions, 100);
        }
    }

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_contacts_operation);

        setupToolbar(id.aco_toolbar, true);

        addContactFab.setOnClickListener(this);
        addContactButton.setOnClickListener(this);

        // The permission check runs as soon as the layout and listeners are ready, so the list
        // appears on first display.
        requestContactsPermission();
    }

    @Override
    public void onPermissionResult(int requestCode, boolean granted) {
        if (requestCode == 100) {
            if (granted) {
                showContactList();
            } else {
                showPermissionDenied();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the user came back from settings with the permission now granted.
        if (requestCode == 1 && hasPermissions(contactsPermissions)) {
            showContactList();
        }
    }

    @Override
    public void onClick(View v) {
        // Opening the form hides the list and message panel and shows the keyboard. Closing it
        // brings back the list, or the message panel if the permission is still missing.
        if (v == addContactFab) {
            if (formVisible) {
                rucField.requestFocus();
                showKeyboard();
                addContactFab.setImageResource(R.drawable.vector_ic_perm_contact_calendar);
                messageView.setVisibility(View.GONE);
                newContactView.setVisibility(View.VISIBLE);
                contactsList.setVisibility(View.GONE);
            } else {
                hideKeyboard();
                addContactFab.setImageResource(R.drawable.vector_ic_person_add);
                newContactView.setVisibility(View.GONE);

                if (hasPermissions(contactsPermissions)) {
                    contactsList.setVisibility(View.VISIBLE);
                } else {
                    messageView.setVisibility(View.VISIBLE);
                }
            }

            formVisible = !formVisible;
        } else if (v == addContactButton) {
            // Manual entry puts the rucField text in the contact's name and the razonSocialField
            // text in its phone. Empty fields are returned as empty strings.
            final String ruc = rucField.getText().toString().trim();
            final String razonSocial = razonSocialField.getText().toString().trim();

            final BeanContacto contacto = new BeanContacto();
            contacto.setNombre(ruc);
            contacto.setTelefono(razonSocial);

            returnContact(contacto);
        }
    }
}
