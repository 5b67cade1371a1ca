/*
 * Holds shared constants: the name of the properties asset, service intent actions, and enums for
 * activity kinds, message types and result codes. The coded enums build a static map from each int
 * code back to its constant when the class loads.
 */
package app.model;

import android.content.Context;

import app.base.BaseActivity;
import service.ProcessDialogService;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class AppConstants {

	/**
	 * Asset file name that TextUtils2.readParams loads.
	 */
	public static String paramsFile="params.properties";

	/**
	 * Actions of the intents that start and cancel the driver search service (SrvBuscarConductor).
	 */
	public static class SrvConstants {
		public static final String ACTION_START = "com.fenlero.client.service.SrvBuscarConductor.ACTION_START";
		public static final String ACTION_CANCEL = "com.fenlero.client.service.SrvBuscarConductor.ACTION_CANCEL";
	}

	@Deprecated
	public enum ActivityKind {
		SD_COMPACT_ACTIVITY, SD_SERVICE, SD_FRAGMENT, CUSTOM_ACTIVITY;

		/**
		 * BaseActivity is checked first, and every other context maps to CUSTOM_ACTIVITY;
		 * SD_FRAGMENT is never returned here.
		 */
		public static ActivityKind fromContext(Context context) {
			if (context instanceof BaseActivity) {
				return SD_COMPACT_ACTIVITY;
			} else if (context instanceof ProcessDialogService) {
				return SD_SERVICE;
			} else {
				return CUSTOM_ACTIVITY;
			}
		}
	}

	/**
	 * Codigos de tipo de mensaje
	 */
	public enum MessageType {

		INFORMATION(0),ERROR (1), WARNING(2), CONFIRMATION(3);

		private final static Map<Integer, MessageType> lookup = new HashMap<Integer, MessageType>();
		static {
			// Every constant is put in the map at class load, so codes must stay unique or later
			// entries overwrite earlier ones.
			for (MessageType s : EnumSet.allOf(MessageType.class))
				lookup.put(s.getCode(), s);
		}

		private int code;
		MessageType(int code) {
			this.code = code;
		}
		public int getCode() {
			return this.code;
		}
	}

	/**
	 * Codigos de resultado
	 */
	public enum ResultCode {

		/**
		 * Error en el servidor
		 */
		ERROR_SERVER(-3),
		/**
		 * Error con mensaje
		 */
		ERROR_MSG(-1),
		/**
		 * Error sin mensaje
		 */
		ERROR_NOMSG(-2),
		/**
		 * Algun error
		 */
		ALGUNERROR(0),

		/**
		 * Operacion completada con mensaje
		 */
		OK_MSG(1),
		/**
		 * Operacion completada sin mensaje
		 */
		OK_NOMSG(2);

		private final static Map<Integer, ResultCode> lookup = new HashMap<Integer, ResultCode>();
		static {
			for (ResultCode rc : EnumSet.allOf(ResultCode.class))
				lookup.put(rc.getCode(), rc);
		}

		/**
		 * HashMap.get returns null for a code with no constant, so fromCode(5) gives null and
		 * fromCode(-3) gives ERROR_SERVER.
		 */
		public static ResultCode fromCode(int code) {
			return lookup.get(code);
		}

		private int code;

		ResultCode(int code) {
			this.code = code;
		}
		public int getCode() {
			return this.code;
		}

	}
}
