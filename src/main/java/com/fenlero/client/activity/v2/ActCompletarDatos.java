/*
 * Collects a user's name, surname and email, then switches the same screen to a password step that
 * checks two password entries. validarDatosBasicos hides the name layout and shows the password
 * layout, the toolbar button and the create button. The toolbar button reverses that switch and
 * clears both password fields. Every tap reaches onClick, which picks the step by comparing the
 * tapped view with the bound buttons.
 */
package com.fenlero.client.activity.v2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import app.base.BaseActivity;
import inject.BindView;

import com.fenlero.client.taxidirectocliente.R;

public class ActCompletarDatos extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.act_cd_toolbar)
    AppCompatImageButton btnToolbar;

    @BindView(R.id.act_cd_btn_agregar)
    AppCompatTextView btnAgregar;

    @BindView(R.id.act_cd_btn_crear)
    AppCompatTextView btnCrear;

    @BindView(R.id.act_cd_edt_nombre)
    AppCompatEditText edtNombre;

    @BindView(R.id.act_cd_edt_apellido)
    AppCompatEditText edtApellido;

    @BindView(R.id.act_cd_edt_correo)
    AppCompatEditText edtCorreo;

    @BindView(R.id.act_cd_lyt_nombre)
    LinearLayout lytNombre;

    @BindView(R.id.act_cd_lyt_contraseña)
    LinearLayout lytContrasena;

    @BindView(R.id.act_cd_edt_contraseña_primero)
    AppCompatEditText edtContrasenaPrimero;

    @BindView(R.id.act_cd_edt_contraseña_segundo)
    AppCompatEditText edtContrasenaSegundo;

    private String nombre;

    private String apellido;

    private String correo;

    private String contrasena;

    private String contrasenaRepetida;

    @Override
    protected void setupControls() {

        setContentView(R.layout.activity_completar_datos);

        btnAgregar.setOnClickListener(this);
        btnCrear.setOnClickListener(this);
    }
    public void validarDatosBasicos(){
        nombre=edtNombre.getText().toString().trim();
        apellido=edtApellido.getText().toString().trim();
        correo=edtCorreo.getText().toString().trim();

        // All three values are trimmed first, so a field holding only spaces counts as empty and
        // keeps the user on this step.
        if(nombre.length()==0 || apellido.length()==0 || correo.length()==0){
            Toast.makeText(context, "Complete los datos", Toast.LENGTH_SHORT).show();
        }else {
            lytContrasena.setVisibility(View.VISIBLE);
          lytNombre.setVisibility(View.GONE);
          btnToolbar.setVisibility(View.VISIBLE);
            btnCrear.setVisibility(View.VISIBLE);
            btnAgregar.setVisibility(View.GONE);
        }
    }
    public void validarContrasena(){
        contrasena=edtContrasenaPrimero.getText().toString().trim();
        contrasenaRepetida=edtContrasenaSegundo.getText().toString().trim();
        // The length check and the match check run independently, so a short password that also
        // differs from its repeat gets an error on each field.
        if(contrasena.length()<8){
            edtContrasenaPrimero.setError("8 digitos");
        }
        // The success toast needs both a match and at least 8 characters: "abc1234" typed twice
        // matches but has length 7, so only the first field shows the error and no toast appears.
        if(!contrasena.equals(contrasenaRepetida)){
            edtContrasenaSegundo.setError("repite tu contraseña");
        }else if(contrasena.length()>=8){


            Toast.makeText(context, "Se creo correctamente", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v==btnAgregar) {
            validarDatosBasicos();
        }else if (v==btnCrear){
            validarContrasena();
        }
        // The listener is replaced on each tap. The toolbar button only becomes visible through
        // validarDatosBasicos, which is reached from this method, so it has a listener by the time
        // it can be tapped.
        btnToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnToolbar.setVisibility(View.GONE);
                lytContrasena.setVisibility(View.GONE);
                lytNombre.setVisibility(View.VISIBLE);
                btnCrear.setVisibility(View.GONE);
                btnAgregar.setVisibility(View.VISIBLE);
                edtContrasenaPrimero.setText("");
                edtContrasenaSegundo.setText("");
            }
        });
    }
}
