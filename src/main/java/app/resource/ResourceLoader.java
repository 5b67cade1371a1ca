/*
 * Opens a stream to a classpath resource, using the system class loader when this class has none,
 * and reading through an uncached URL connection; a missing resource yields null.
 */
package app.resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import util.ArgChecks;

/**
 * アプリケーションで静的なリソースを獲得するクラスです。
 */
public final class ResourceLoader {

	/**
	 * リソースファイルを読み込むためのストリームを開きます。
	 * 
	 * @param path
	 *            リソースファイルのパス
	 * @return 読み取り用のストリーム
	 */
	public final InputStream openResource(final String path) {
		ArgChecks.checkNotNull(path, "path");
		final ClassLoader loader = ResourceLoader.class.getClassLoader();
		if (loader == null) {
			return ClassLoader.getSystemResourceAsStream(path);
		}

		final URL url = loader.getResource(path);
		if (url == null) {
			return null;
		}
		try {
			final URLConnection con = url.openConnection();
			// Caching is switched off so each call opens its own connection instead of reusing a
			// cached one.
			con.setUseCaches(false);
			return con.getInputStream();
		} catch (final IOException e) {
			// sneakyThrow never returns; the throw keyword only satisfies the compiler.
			throw sneakyThrow(e);
		}
	}

	// 検査例外をラップせずにそのまま呼び出し元へ送出する
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
