/*
 * Holds the media content control permission name as a constant.
 */
package it.rds.rdsmiami;

public final class Manifest {
  public final static class permission {
    public final static String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
  }
}
