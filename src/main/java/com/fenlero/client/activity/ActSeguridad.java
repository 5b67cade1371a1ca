/*
 * Shows the client's trusted contacts, adds one picked in ActContactos and deletes one after
 * confirmation. setupControls loads the list with GetPanicoTask (request code 1). Saving uses
 * request code 2 and deleting uses 3. Successful replies to all three arrive in onMessageShown and
 * go to loadContacts, which refreshes the adapter and stores the list through AppDao. Failed
 * replies leave the list unchanged.
 */
package com.fenlero.client.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import app.model.AppConstants;
import app.config.ClientChecks;
import app.dialog.BottomSheetAlert;
import app.dialog.DialogUtils;
import si.AppDao;

import listeners.SelectionListener;

import inject.BindView;

import contacttask.DeleteContactTask;
import contacttask.GetPanicoTask;
import contacttask.SaveContactTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.contacto.BeanContacto;
import pe.com.renlerel.bean.contacto.BeanContactoPanico;

import contactlist.ContactsAdapter;

public class ActSeguridad extends BaseActivity {

    @BindView(R.id.aspc_btnAñadirContacto)
    View addContactButton;
    @BindView(R.id.aspc_rcvContactosFrecuentes)
    RecyclerView contactsList;

    private ContactsAdapter contactsAdapter;
    private BottomSheetAlert permissionDialog;

    private final int requestCode = 1;

    /**
     * Expects the reply result to be a BeanContactoPanico and calls setDefaults before reading its
     * list. The adapter is created on the first reply and only refilled after that, and each reply
     * passes the list to grabarContactosConfianza.
     */
    private void loadContacts(long processId) {
        BeanContactoPanico contactoPanico = (BeanContactoPanico) this.getModel(processId).getResult();
        contactoPanico.setDefaults();
        if (this.contactsAdapter == null) {
            // Generar Adapter con los contactos de confianza
            this.contactsAdapter = new ContactsAdapter(contactoPanico.getListContactos(), new SelectionListener() {
                @Override
                public void onItemSelected(Object obj) {
                    final BeanContacto contacto = (BeanContacto) obj;
                    // Tapping a contact marks it inactive and asks for confirmation; the flag is
                    // set before the dialog opens.
                    contacto.setActivo(false);
                    ActSeguridad.this.askDeleteContact(contacto);
                }
            });

            this.contactsList.setLayoutManager(new LinearLayoutManager(this));
            this.contactsList.setAdapter(this.contactsAdapter);
        } else {
            this.contactsAdapter.setItems(contactoPanico.getListContactos());
        }

        // Guardar Contactos en la base de datos
        AppDao db = new AppDao(this.context);
        db.grabarContactosConfianza(contactoPanico.getListContactos());
    }

    private void setupPermissionDialog() {
        this.permissionDialog = new BottomSheetAlert(
                this.context, R.layout.dialog_permiso_sms
        );

        final View permitir = this.permissionDialog.findViewById(R.id.dlg_permiso_sms_aceptar);
        permitir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActSeguridad.this.permissionDialog.dismiss();
            }
        });
    }

    private void askDeleteContact(BeanContacto contacto) {
        DialogUtils.showBottomSheetWithSingleAction(
                this.context,
                "¿Desea eliminar este conctacto de confianza?",
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ActSeguridad.this.requestDeleteContact(contacto);
                    }
                });
    }

    /**
     * Sent with request code 3, whose successful reply reloads the list through loadContacts.
     */
    private void requestDeleteContact(BeanContacto contacto) {
        new DeleteContactTask(
                this, contacto,
                AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 3
        ).executeTask(new Void[0]);
    }

    private void loadPanico() {
        BeanContactoPanico contactoPanico = new BeanContactoPanico();
        // The request carries only the current client's id.
        contactoPanico.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());

        new GetPanicoTask(this, contactoPanico, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 1).executeTask(new Void[0]);
    }

    private void saveContact(BeanContacto contacto) {
        new SaveContactTask(
                this, contacto,
                AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 2
        ).executeTask(new Void[0]);
    }

    @Override
    protected void setupControls() {
        this.setContentView(R.layout.activity_seguridad);
        this.setLightStatusBar(ClientChecks.useLightStatusBar(this));
        this.setupToolbar(R.id.av_toolbar, true);

        this.addContactButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ActSeguridad.this.context, ActContactos.class);
                ActSeguridad.this.startActivityForResult(intent, requestCode);
            }
        });

        this.setupPermissionDialog();
        this.loadPanico();
    }

    @Override
    public void onPermissionResult(int requestCode, boolean isGranted) {
    }

    /**
     * Reads the contact's thumbnail (preferHighres false) in 1024-byte chunks: a 2500-byte photo
     * is read as 1024, 1024 and 452 bytes before read returns -1. A contact without a photo, or a
     * read error, yields null.
     */
    public byte[] loadContactPhoto(Uri contactUri) {
        try (InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(
                this.getContentResolver(), contactUri, false
        )) {
            ByteArrayOutputStream bufferBytes = new ByteArrayOutputStream();

            byte[] imageBuffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = is.read(imageBuffer)) != -1) {
                bufferBytes.write(imageBuffer, 0, bytesRead);
            }
            return bufferBytes.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onMessageShown(long processId) {
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
        // On success, request codes 1, 2 and 3 all reload the list; other codes and failed replies
        // change nothing.
        switch (this.getStatusForId(processId)) {
            case OK_MSG:
            case OK_NOMSG:
                int model = this.getModel(processId).getRequestCode();
                switch (model) {
                    case 1:
                    case 2:
                    case 3:
                        this.loadContacts(processId);
                }
                break;
            case ERROR_MSG:
            case ERROR_NOMSG:
                this.getModel(processId).getRequestCode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Handles the pick from ActContactos: its JSON "result" extra becomes a BeanContacto, the
        // photo is looked up by contact id and attached, and the contact is saved with request
        // code 2.
        if (requestCode == this.requestCode && responseCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("result");
            BeanContacto contacto = BeanMapper.fromJson(result, BeanContacto.class);
            byte[] imagen = this.loadContactPhoto(
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contacto.getId())
            );
            contacto.setFotoContacto(imagen);
            this.saveContact(contacto);
        }
    }
}
