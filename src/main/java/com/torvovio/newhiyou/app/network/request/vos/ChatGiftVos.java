/*
 * Exposes three strings through getters. The class neither downloads the zip nor loads the image;
 * it only carries their values.
 */
package com.torvovio.newhiyou.app.network.request.vos;

/**
 * A chat-up gift: its Lottie zip, its image and the chat-up text sent with it.
 */
public class ChatGiftVos {

    public String zip;
    public String image;
    public String chat_up;

    public String getZip() {
        return zip;
    }

    public String getImage() {
        return image;
    }

    public String getChat_up() {
        return chat_up;
    }
}
