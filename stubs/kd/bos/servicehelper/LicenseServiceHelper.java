// Stand-in for the platform's licence server. It always refuses.
package kd.bos.servicehelper;

public class LicenseServiceHelper {
    public static boolean isLicensed(String feature) {
        return false;
    }
}
