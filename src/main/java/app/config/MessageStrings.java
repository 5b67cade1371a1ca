/*
 * Maps numeric result codes from password and promotion operations to fixed Spanish user messages.
 * Any code that has no case, such as 0, falls through to a generic error text.
 */
package app.config;

public class MessageStrings {

  public static String passwordErrorMessage(int code) {
    switch (code) {
      case 1:
        return "Ocurrio un error al actualizar la contraseña";
      case 2:
        return "Debe ingresar una nueva contraseña";
      case 3:
        return "La contraseña no puede ser igual a la anterior";
    }
    return "Ocurrió un error.";
  }

  public static String promotionErrorMessage(int code) {
    switch (code) {
      case 1:
        return "Usted ya registró el codigo.";
      case 2:
        return "Usted no puede acceder a la promoción.";
      case 3:
        return "Lo sentimos, el código que intentas usar no\nexiste o ya ha sido utilizado.";
      case 4:
        return "La promoción ingresada ya no se encuentra vigente.";
      case 5:
        return "El stock de la promoción ya se consumió completamente.";
      case 6:
        return "Registra tu tarjeta de crédito BCP como método de pago para validar tu código de promoción.";
    }
    return "Ocurrió un error.";
  }

  public static String currentPasswordErrorMessage(int code) {
    switch (code) {
      case 1:
        return "La clave ingresada no es la misma que su actual contrasena";
    }
    return "Ocurrió un error.";
  }


}
