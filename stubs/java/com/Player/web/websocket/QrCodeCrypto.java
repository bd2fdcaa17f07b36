// Stand-in for the camera vendor SDK's decryption of a device's QR code. The first commit does not
// say how the vendor encodes the code, so this stand-in takes its plainest form: the QR text is the
// JSON itself and is passed through unchanged.
package com.Player.web.websocket;

public class QrCodeCrypto {
    public static String decrypt(String text) {
        return text;
    }
}
