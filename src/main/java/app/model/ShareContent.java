/*
 * Plain mutable holder of three strings with no checks, so each field stays null until its setter
 * runs. The field names do not match their contents; follow the mapping above when reading or
 * writing them.
 */
package app.model;

/**
 * A suggested page: title (body), URL (subject) and icon URL (title).
 */
public class ShareContent {

    private String body;
    private String subject;
    private String title;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
