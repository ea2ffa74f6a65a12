/*
 * Subclasses the push receiver to record every code that reaches doHotfix and to make push id
 * registration do nothing, then feeds dealCode five strings.
 */
package net.fenrezo.im.receiver;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Only a custom message "HOTFIX_<code>..." asks for a patch, with its code. */
@RunWith(RobolectricTestRunner.class)
public class BaseJPushReceiverTest {

    private static class Receiver extends BaseJPushReceiver {
        final List<String> codes = new ArrayList<>();

        @Override
        protected void doHotfix(String param) {
            codes.add(param);
        }

        @Override
        protected void regJPushId() {
        }
    }

    @Test
    public void onlyAnExactHotfixPrefixWithACodeAsksForAPatch() {
        Receiver receiver = new Receiver();
        // The only string that passes: the exact prefix at the start, then a code that ends at the
        // next underscore, "abc".
        receiver.dealCode("HOTFIX_abc_def");
        // No underscore after HOTFIX, a prefix with nothing after it, a bare HOTFIX, and the
        // prefix not at the start each yield no call.
        receiver.dealCode("HOTFIXabc_1");
        receiver.dealCode("HOTFIX_");
        receiver.dealCode("HOTFIX");
        receiver.dealCode("hello_HOTFIX_x");
        assertEquals(1, receiver.codes.size());
        assertEquals("abc", receiver.codes.get(0));
    }
}
