package ch.garmevio.common.managers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import ch.garmevio.common.app.GarmevioApp;

/**
 * Tells debug builds from release builds.
 */
public class SignatureManager {

	/** The subject of the certificate the build tools sign debug builds with. */
	private static final String DEBUG_CERTIFICATE_SUBJECT = "CN=Android Debug";

	/** Whether the app is debuggable or signed with the debug certificate. */
	public static boolean isDebug() {
		Context context = GarmevioApp.getAppContext();
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			return true;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures == null) {
				return false;
			}
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			for (Signature signature : info.signatures) {
				X509Certificate cert = (X509Certificate) factory.generateCertificate(
						new ByteArrayInputStream(signature.toByteArray()));
				if (cert.getSubjectX500Principal().getName().contains(DEBUG_CERTIFICATE_SUBJECT)) {
					return true;
				}
			}
		} catch (Exception e) {
			// unreadable signature: treated as a release build
		}
		return false;
	}
}
