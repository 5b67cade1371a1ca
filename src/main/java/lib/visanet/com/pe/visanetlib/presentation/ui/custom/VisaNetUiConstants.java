/*
 * Declares an empty final class with no members.
 */
package lib.visanet.com.pe.visanetlib.presentation.ui.custom;

public final class VisaNetUiConstants {
}
