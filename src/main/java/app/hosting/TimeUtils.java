/*
 * Tells whether strictly more than expiredMinutes minutes have passed since lastTime.
 */
package app.hosting;

public class TimeUtils {
    public static boolean isExpired(long lastTime, int expiredMinutes) {
        long currentTime = System.currentTimeMillis();
        return (currentTime - lastTime) > (expiredMinutes * 60000L);
    }
}
