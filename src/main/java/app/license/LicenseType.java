/*
 * License kinds returned by LicenseManager.getLicenseType: OneTime or Abo.
 */
package app.license;

public enum LicenseType {OneTime,Abo}
