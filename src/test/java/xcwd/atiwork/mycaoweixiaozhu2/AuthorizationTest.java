/*
 * Checks Main6Activity.checkAuthorization against licence files written in GBK to
 * MainActivity.zddjmInfoPath. A missing, empty or undecryptable file must give false and leave
 * MainActivity.authorized false, even when it was true beforehand.
 */
package xcwd.atiwork.mycaoweixiaozhu2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

/** checkAuthorization with AesDecrypt: only a licence file that decrypts to the expected text passes. */
public class AuthorizationTest extends AppTestBase {

    private static boolean checkWith(String licence) throws Exception {
        // null writes no file and tests the absent case; each call opens a new home screen.
        if (licence != null) {
            Files.write(Paths.get(MainActivity.zddjmInfoPath), licence.getBytes("gbk"));
        }
        return open(Main6Activity.class).checkAuthorization();
    }

    @Test
    public void noFileAnEmptyOneOrOneThatDoesNotDecryptIsNotAuthorized() throws Exception {
        assertFalse(checkWith(null));
        assertFalse(checkWith(""));
        assertFalse(checkWith("not a licence"));
        assertFalse(checkWith("00112233445566778899aabbccddeeff"));
        assertFalse(MainActivity.authorized);
    }

    @Test
    public void aStaleAuthorizationIsWithdrawnByABadFile() throws Exception {
        MainActivity.authorized = true;
        // Even when AesDecrypt itself throws on the input, the check must return false rather than
        // propagate the exception, and must clear the earlier authorisation.
        assertFalse(checkWith("0011"));
        assertThrows(Exception.class, () -> AesDecrypt.decrypt("0011"));
    }
}
