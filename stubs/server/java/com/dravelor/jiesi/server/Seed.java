/*
 * Store of StubServer, the stand-in for the Jiesi app's server: the data of that server (catalogue, users, messages,
 * rewards ...) as loaded from stubs/server/seed.json and then changed by the requests while the stub runs.
 */
package com.dravelor.jiesi.server;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

class Seed {
    Version version;
    String friend_link, default_avatar;
    int sign_point, draw_cost;
    Map<String, String> images = new HashMap<>(), pages = new HashMap<>();
    List<Cat> discover_cates = new ArrayList<>(), college_cates = new ArrayList<>(), product_cates = new ArrayList<>();
    List<Item> items = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Msg> messages = new ArrayList<>();
    List<Region> regions = new ArrayList<>();
    List<Prize> prizes = new ArrayList<>();
    List<User> users = new ArrayList<>();

    static class Version { int version; String summary, link; }
    static class Cat { int id, show_summary; String title, img, video, summary; }
    /** type 1 article, 2 product, 3 video; channel 1 discovery, 2 college, 0 none (products). */
    static class Item { int id, type, channel, cate_id, click; String title, summary, img, video, time, content; }
    /** detail_type 0: link is a URL; 1/2/3: link is the id of an article/product/video. cate_id 0 = home page. */
    static class Banner { int cate_id, detail_type; String title, img, link; }
    static class Msg { int id; String title, summary, img, time, content; }
    static class Region { String letter, title, code; }
    static class Prize { int days; String title, summary, img, detail; }
    static class Reward { int id; String title, summary, img, detail, time, expires; }
    static class Rec { String remark, point, time; }

    static class User {
        int id, point, is_used, continue_cnt, signed_days_ago = -1;
        String areacode, mobile, password, nick_name = "", user_name = "", sex = "", birthday = "", email = "",
                ID_card = "", avatar = "", last_sign = "";
        List<Integer> favs = new ArrayList<>(), read = new ArrayList<>();
        List<Rec> points = new ArrayList<>();
        List<Reward> rewards = new ArrayList<>();
        transient boolean oldChecked;   // passed /Account/ChangeMobileCheckOld
    }

    static Seed load(String path) throws IOException {
        Seed s = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), Seed.class);
        s.items.sort(Comparator.comparing((Item i) -> i.time).thenComparingInt(i -> i.id).reversed());
        s.messages.sort(Comparator.comparing((Msg m) -> m.time).reversed());
        for (User u : s.users)
            if (u.signed_days_ago >= 0) u.last_sign = LocalDate.now().minusDays(u.signed_days_ago).toString();
        return s;
    }

    /** A small solid-colour PNG. */
    static byte[] png(String rgb) throws IOException {
        BufferedImage im = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) for (int y = 0; y < 90; y++) im.setRGB(x, y, Integer.parseInt(rgb, 16));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    /** Two seconds of a quiet 440 Hz tone as 8 kHz 8-bit mono WAV: the media behind every video_url. */
    static byte[] wav() {
        int n = 16000;
        byte[] b = new byte[44 + n];
        java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) b[44 + i] = (byte) (128 + 30 * Math.sin(2 * Math.PI * 440 * i / 8000));
        return b;
    }
}
