package app.video;

/**
 * Upload setting passed to Uploader. Has no members, so an instance carries no data.
 */
public class UploadSetting {
}
