/*
 * Carries the one contact string through a public field and a getter.
 */
package com.torvovio.newhiyou.app.network.request.vos;

/**
 * A WhatsApp contact sent in a chat message.
 */
public class WhatsappVos {

    public String whatsapp;

    public String getWhatsapp() {
        return whatsapp;
    }
}
