package app.resources;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * String ids MailSender reads: the feedback mail's subject.
 */
public final class StringIds {
    public static final int mailText = R.string.downloads_mail_subject;
}
