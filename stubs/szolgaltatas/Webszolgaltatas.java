// Stand-in: a szolgáltató webszolgáltatása (app_*.php, űrlapos POST-ok) helyett, amely itt nem érhető el.
// Csak a tesztekhez és az indításhoz fordul. 127.0.0.1-en fut, és a hu.belririx.crm.webservice beállítást
// ráirányítja. Memóriában dolgozik: felhasználók, hibabejelentések, úgy válaszol, ahogy az alkalmazás várja.
// Mellette az SMTP stand-in (SubEthaSMTP) a mail.smtp.host/port beállítással, amely csak a levelező fiók
// bejelentkezése után fogad levelet.
package szolgaltatas;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

import org.json.JSONArray;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.server.SMTPServer;

public class Webszolgaltatas {

    //a levelező fiók, amellyel a levelek mennek (app_getemailsettings.php)
    public String LevelezoCim = "ertesito@szolgaltato.example";
    public String LevelezoJelszo = "Level-2026";
    public final Map<String, String[]> Felhasznalok = new ConcurrentHashMap<>(); //e-mail -> {azonosító, jelszó, név}
    public final List<Map<String, String>> Hibabejelentesek = new CopyOnWriteArrayList<>();
    public final List<String> Oldalak = new CopyOnWriteArrayList<>(); //a kért oldalak sorban
    public final List<String[]> Levelek = new CopyOnWriteArrayList<>(); //{feladó, címzett, tárgy, törzs}

    public Webszolgaltatas() throws IOException {
        String fiok = LevelezoCim, fiokJelszo = LevelezoJelszo;
        SMTPServer smtp = SMTPServer.port(0).bindAddress(InetAddress.getLoopbackAddress()).requireAuth()
                .authenticationHandlerFactory(new EasyAuthenticationHandlerFactory((cim, jelszo, kapcsolat) -> {
                    if (!cim.equals(fiok) || !jelszo.equals(fiokJelszo)) throw new LoginFailedException();
                }))
                .messageHandler((kapcsolat, felado, cimzett, adat) -> {
                    try {
                        MimeMessage level = new MimeMessage(null, new ByteArrayInputStream(adat));
                        Levelek.add(new String[] {felado, cimzett, level.getSubject(), level.getContent().toString()});
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }).build();
        smtp.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getPortAllocated()));

        HttpServer szerver = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        szerver.createContext("/", this::kezel);
        szerver.start();
        System.setProperty("hu.belririx.crm.webservice", "http://127.0.0.1:" + szerver.getAddress().getPort() + "/");
    }

    private void kezel(HttpExchange keres) throws IOException {
        Map<String, String> mezok = new HashMap<>();
        for (String mezo : new String(keres.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] nevErtek = mezo.split("=", 2);
            if (nevErtek.length == 2) mezok.put(URLDecoder.decode(nevErtek[0], UTF_8), URLDecoder.decode(nevErtek[1], UTF_8));
        }
        String oldal = keres.getRequestURI().getPath().substring(1);
        Oldalak.add(oldal);
        byte[] valasz;
        try {
            valasz = valasz(oldal, mezok).getBytes(UTF_8);
        } catch (Exception e) {
            valasz = "hiba".getBytes(UTF_8);
        }
        keres.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        keres.sendResponseHeaders(200, valasz.length);
        keres.getResponseBody().write(valasz);
        keres.close();
    }

    private synchronized String valasz(String oldal, Map<String, String> mezok) throws Exception {
        String email = mezok.getOrDefault("username", ""), jelszo = mezok.getOrDefault("passwd", "");
        String[] felhasznalo = Felhasznalok.get(email);
        switch (oldal) {
            case "app_register.php":
                if (email.isEmpty() || jelszo.isEmpty() || mezok.getOrDefault("nev", "").isEmpty()) return "hiba";
                if (felhasznalo != null) return "exists";
                Felhasznalok.put(email, new String[] {String.valueOf(Felhasznalok.size() + 1), jelszo, mezok.get("nev")});
                return "success";
            case "app_login.php":
                if (felhasznalo == null) return "nouser";
                if (!felhasznalo[1].equals(jelszo)) return "wrongpasswd";
                return new JSONArray(List.of("success", felhasznalo[0], felhasznalo[2])).toString();
            case "app_hibabe.php":
                for (String[] ismert : Felhasznalok.values()) {
                    if (ismert[0].equals(mezok.get("userid"))) {
                        Hibabejelentesek.add(mezok);
                        return "success";
                    }
                }
                return "hiba";
            case "app_getemailsettings.php":
                return new JSONArray(List.of(LevelezoCim, LevelezoJelszo)).toString();
            case "app_lostpasswd.php": //új véletlen jelszó, levélben a felhasználónak
                if (felhasznalo == null) return "nouser";
                String ujJelszo = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE, 36);
                MimeMessage level = new MimeMessage(Session.getInstance(System.getProperties()));
                level.setFrom(LevelezoCim);
                level.setRecipients(Message.RecipientType.TO, email);
                level.setSubject("Új jelszó", "UTF-8");
                level.setText("Az új jelszava: " + ujJelszo, "UTF-8");
                Transport.send(level, LevelezoCim, LevelezoJelszo);
                felhasznalo[1] = ujJelszo;
                return "success";
        }
        return "hiba";
    }
}
