/*
 * Carries one integer code in a public field set by the constructor.
 */
package app.event;

public class StatusCode
{
    public int code;

    public StatusCode(int code) {
        this.code = code;
    }
}
