/*
 * Rebuilds a request signature by hand and compares it with WebUtils.getSign, mixing query and
 * body parameters added out of name order so that the sorting is tested.
 */
package com.dalmevel.gycloud.utils;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.http.RequestParams;

@RunWith(RobolectricTestRunner.class)
public class WebUtilsTest {
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger drops leading zero bytes, so the %032x padding keeps the hex string at 32
        // digits for any digest.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Parameters and the timestamp sorted by name, joined with no separator, secret appended, upper-case MD5. */
    @Test
    public void signSortsQueryAndBodyParametersWithTheTimestamp() throws Exception {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("information/getArticles"));
        params.addQueryStringParameter("zone", "0851");
        params.addBodyParameter("id", "5");
        params.addQueryStringParameter("type", "0");
        // Sorted by name, the parameters added as zone, id, type join with the timestamp as id,
        // timestamp, type, zone.
        String expected = md5("id=5timestamp=20261217120000type=0zone=0851" + Constant.APP_SCERET).toUpperCase();
        assertEquals(expected, WebUtils.getSign(params, "20261217120000"));
    }
}
