package app.config;

import android.content.Context;

import si.AppDao;

/**
 * Which profile-edit endpoint EditProfileTask uses, read from the configuration parameters stored
 * through AppDao.
 */
public class ProfileConfig {

    /**
     * True: wmEditarPerfil_V2; false: wmEditarPerfil.
     */
    public static boolean usesProfileV2(Context context) {
        return new AppDao(context).getParameterBoolean("CLIENTE_EDITAR_PERFIL_V2");
    }
}
