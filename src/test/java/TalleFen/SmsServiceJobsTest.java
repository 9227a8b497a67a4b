/*
 * Works the jobs that call the SMS service (registration, password resend and recovery, login,
 * sending, number info and the version check) through the MIDlet's forms against an SmsService on
 * a free loopback port. Each test calls start() first, which creates the service with the session
 * lifetime and latest version under test and then starts a Phone; stop() shuts the service down
 * after each test. Passwords and sent texts are read back from the lines the service prints into
 * the sms buffer. The helpers build on one another: registered() uses register(), and loggedIn()
 * uses registered() and login(), so each test reaches its screen as a user would.
 */
package TalleFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

import smsservice.SmsService;
import unnamed.Settings;

/**
 * The jobs that talk to the SMS service, worked from the MIDlet's screens against the stand-in in
 * stubs/ on a free loopback port.
 */
public class SmsServiceJobsTest {

    /**
     * OPEN registers plainly, ON_DEMAND gets switch-on instructions, NO_GATEWAY is refused for
     * sending and reported as unsupported, and WRONG is rejected as a bad number.
     */
    private static final String OPEN = "+79161234567";
    private static final String ON_DEMAND = "+79031234567";
    private static final String NO_GATEWAY = "+79211234567";
    private static final String WRONG = "12345";

    /**
     * Receives every line the service prints; the PrintStream flushes automatically, so lines can
     * be read as soon as they are printed.
     */
    private final ByteArrayOutputStream sms = new ByteArrayOutputStream();
    private SmsService service;
    private String server;
    private Phone phone;
    private CheapSmSMidlet m;

    private void start(long sessionMillis, String latestVersion) throws Exception {
        // The L suffix keeps 30 × 24 × 3600 × 1000 = 2,592,000,000 in long arithmetic, since the
        // product is past the int maximum of 2,147,483,647.
        service = new SmsService(new PrintStream(sms, true, "UTF-8"), sessionMillis, 30L * 24 * 3600 * 1000, latestVersion);
        // Port 0 lets the system pick a free port, which start() returns and the MIDlet is then
        // given as the server address.
        server = "http://localhost:" + service.start(0);
        phone = Phone.start();
        m = phone.midlet;
    }

    @After
    public void stop() {
        // service is null when a test failed before start() created it.
        if (service != null) {
            service.stop();
        }
    }

    private String smsLines() {
        return sms.toString(StandardCharsets.UTF_8);
    }

    /** The last password that the stand-in sent to the number. */
    private String password(String number) {
        // The plus sign is dropped because the service prints numbers without it, and the password
        // is six digits.
        Matcher matcher = Pattern.compile("SMS to " + number.substring(1) + ": [a-z ]*password: (\\d{6})").matcher(smsLines());
        String found = null;
        // Keeps the last match, so after a recovery the newest password wins; the result is null
        // when no password SMS was printed.
        while (matcher.find()) {
            found = matcher.group(1);
        }
        return found;
    }

    private static String text(Form form, int index) {
        return ((StringItem) form.get(index)).getText();
    }

    /** From the form on screen, "Регистрация" with the number and the stand-in's address. */
    private void register(Form from, String number) throws Exception {
        // The same command opens the registration form from another form and, pressed again on
        // that form, submits it.
        phone.press(m.get_cmd_Registr(), from);
        Form registr = phone.waitFor(() -> m.get_frm_Registr());
        phone.type(m.get_registr_number(), number);
        // The typed address becomes the server the request goes to.
        phone.type(m.get_registr_server(), server);
        phone.press(m.get_cmd_Registr(), registr);
    }

    /** Registers the number from the first-run form and waits for the new-user screen. */
    private Form registered(String number) throws Exception {
        register(m.get_frm_First(), number);
        // The success alert shows first, then the new-user form replaces it.
        phone.waitFor(() -> m.get_alert_Success());
        return phone.waitFor(() -> m.get_frm_NewUser());
    }

    /** From the login form on screen, "Вход" with the password. */
    private void login(String password) throws Exception {
        Form enter = phone.waitFor(() -> m.get_frm_Enter());
        phone.type(m.get_enter_password(), password);
        phone.press(m.get_cmd_Enter(), enter);
    }

    /**
     * On the form on screen, types the number into the field and chooses the command: the error
     * alert with the message, then the form again.
     */
    private void refused(Form form, TextField field, String number, Command command, String message) throws Exception {
        phone.type(field, number);
        phone.press(command, form);
        phone.waitFor(() -> m.get_alert_Error());
        assertEquals(message, m.get_alert_Error().getString());
        // Waits until the same form object is back on screen after the alert.
        phone.waitFor(() -> form);
    }

    /** Registers OPEN and logs in: the main form. */
    private Form loggedIn() throws Exception {
        Form newUser = registered(OPEN);
        phone.press(m.get_cmd_Back(), newUser);
        // The real password is taken from the SMS the service printed.
        login(password(OPEN));
        phone.waitFor(() -> m.get_alert_Success());
        return phone.waitFor(() -> m.get_frm_Main());
    }

    @Test
    public void registrationShowsTheNewUserScreenAndSendsThePassword() throws Exception {
        start(600000, "0.1");
        Form newUser = registered(OPEN);
        assertEquals("Регистрация прошла успешно!", m.get_alert_Success().getString());
        assertTrue(text(newUser, 1).contains("Новый пользователь на телефонный номер " + OPEN + " зарегистрирован!"));
        assertTrue(password(OPEN) != null);

        // status 1: the subscriber must switch the gateway on, and the screen says how
        phone.press(m.get_cmd_Back(), newUser);
        // Back from the new-user form lands on the login form, which also offers registration.
        register(phone.waitFor(() -> m.get_frm_Enter()), ON_DEMAND);
        phone.waitFor(() -> m.get_alert_Success());
        phone.waitFor(() -> m.get_frm_NewUser());
        // The new-user form is reused, so the earlier reference now shows the instructions in item
        // 2.
        assertEquals("Отправьте смс с текстом ON на номер 0000", ((TextField) newUser.get(2)).getString());
        assertTrue(password(ON_DEMAND) != null);
    }

    @Test
    public void registrationRefusals() throws Exception {
        start(600000, "0.1");
        Form newUser = registered(OPEN);
        phone.press(m.get_cmd_Back(), newUser);
        Form enter = phone.waitFor(() -> m.get_frm_Enter());

        // OPEN is registered already, so the error alert comes first and then the registration
        // form again.
        register(enter, OPEN);
        phone.waitFor(() -> m.get_alert_Error());
        assertEquals("Вы уже зарегистрированы!", m.get_alert_Error().getString());
        Form registr = phone.waitFor(() -> m.get_frm_Registr());

        refused(registr, m.get_registr_number(), WRONG, m.get_cmd_Registr(), "Неправильный номер телефона или его нет в базе!");

        // -2: the operator has no gateway; the new-user screen says so
        phone.type(m.get_registr_number(), NO_GATEWAY);
        phone.press(m.get_cmd_Registr(), registr);
        phone.waitFor(() -> m.get_alert_Success());
        assertEquals("Регистрация не возможна!", m.get_alert_Success().getString());
        phone.waitFor(() -> m.get_frm_NewUser());
        assertTrue(text(newUser, 1).contains("Ваш оператор не поддерживает данную услугу"));
    }

    @Test
    public void resendSendsTheSamePasswordAgain() throws Exception {
        start(600000, "0.1");
        Form newUser = registered(OPEN);
        String password = password(OPEN);
        phone.press(m.get_cmd_ReSendPass(), newUser);
        phone.waitFor(() -> m.get_frm_NewUser());
        // The log holds exactly the registration SMS and the resent one, and both lines are
        // identical.
        String[] lines = smsLines().split("\n");
        assertEquals(2, lines.length);
        assertEquals(lines[0], lines[1]);
        assertEquals(password, password(OPEN));
    }

    @Test
    public void forgottenPasswordSendsANewOneOrRefusesAnUnknownNumber() throws Exception {
        start(600000, "0.1");
        Form newUser = registered(OPEN);
        phone.press(m.get_cmd_Back(), newUser);
        phone.press(m.get_cmd_FindPass(), phone.waitFor(() -> m.get_frm_Enter()));
        Form findPass = phone.waitFor(() -> m.get_frm_FindPass());
        // The recovery form is filled in with the number of the last registration.
        assertEquals(OPEN, m.get_findpass_number().getString());
        phone.press(m.get_cmd_SendPass(), findPass);
        phone.waitFor(() -> m.get_frm_NewUser());
        // The reused form's item 1 is relabelled for the new password.
        assertEquals("Новый пароль", ((StringItem) newUser.get(1)).getLabel());
        assertTrue(smsLines().contains("SMS to " + OPEN.substring(1) + ": new password: "));

        phone.press(m.get_cmd_Back(), newUser);
        phone.press(m.get_cmd_FindPass(), phone.waitFor(() -> m.get_frm_Enter()));
        phone.waitFor(() -> m.get_frm_FindPass());
        // Each test has its own service, so ON_DEMAND was never registered here and recovery
        // refuses it.
        refused(findPass, m.get_findpass_number(), ON_DEMAND, m.get_cmd_SendPass(), "Пользователь с таким телефонным номером не зарегистрирован!");
    }

    @Test
    public void loginOpensTheMainFormAndRefusesAWrongPassword() throws Exception {
        start(600000, "0.1");
        Form newUser = registered(OPEN);
        phone.press(m.get_cmd_Back(), newUser);
        // Picks a six-digit password that cannot equal the real one.
        login("000000".equals(password(OPEN)) ? "111111" : "000000");
        phone.waitFor(() -> m.get_alert_Error());
        assertEquals("Неверный пароль", m.get_alert_Error().getString());
        phone.waitFor(() -> m.get_frm_Enter());

        login(password(OPEN));
        phone.waitFor(() -> m.get_alert_Success());
        assertEquals("Вы вошли в систему!", m.get_alert_Success().getString());
        Form main = phone.waitFor(() -> m.get_frm_Main());
        // "Сохранить пароль" was not ticked, so the record store holds no password
        assertEquals("", phone.ui(() -> {
            Settings stored = new Settings();
            stored.load();
            return stored.password;
        }));

        // with the service gone, the error alert no longer shows the wrong password's text
        service.stop();
        phone.press(m.get_cmd_Update(), main);
        phone.waitFor(() -> m.get_alert_Error());
        assertNotEquals("Неверный пароль", m.get_alert_Error().getString());
    }

    @Test
    public void sendingAnSmsLogsInAgainWhenTheSessionHasExpiredAndRefusesANumberWithoutGateway() throws Exception {
        // Sessions here last 4000 ms.
        start(4000, "0.1");
        Form main = loggedIn();
        // The "&", "%" and newline must survive form encoding; "&" goes out as %26 and so does not
        // split the text field.
        String message = "Привет & до встречи\nцена = 5%";
        phone.type(m.get_main_number(), OPEN);
        phone.type(m.get_main_message(), message);
        phone.press(m.get_cmd_Send(), main);
        phone.waitFor(() -> m.get_alert_Success());
        assertEquals("Сообщение отправленно на " + OPEN, m.get_alert_Success().getString());
        // The service prints the newline as the two characters backslash and n.
        assertTrue(smsLines().contains("SMS to " + OPEN.substring(1) + ": Привет & до встречи\\nцена = 5%\n"));
        phone.waitFor(() -> m.get_frm_Main());

        // The second send reuses the typed number and text after this pause, and must still
        // succeed; the statistics count of 2 shows both sends were counted.
        Thread.sleep(1500);
        phone.press(m.get_cmd_Send(), main);
        phone.waitFor(() -> m.get_alert_Success());
        phone.waitFor(() -> m.get_frm_Main());
        phone.press(m.get_cmd_Stat(), main);
        assertEquals("2", m.get_stat_send().getText());

        phone.press(m.get_cmd_Back(), m.get_frm_Stat());
        phone.type(m.get_main_number(), NO_GATEWAY);
        phone.press(m.get_cmd_Send(), main);
        phone.waitFor(() -> m.get_alert_Error());
        assertTrue(m.get_alert_Error().getString().startsWith("Cообщение на номер оператора ТелеНет не отправленно"));
        // A refused number never reaches the service's SMS output.
        assertTrue(!smsLines().contains(NO_GATEWAY.substring(1)));
    }

    @Test
    public void numberInfoShowsTheOperatorOrRefusesAWrongNumber() throws Exception {
        start(600000, "0.1");
        phone.press(m.get_cmd_Info(), loggedIn());
        Form info = phone.waitFor(() -> m.get_frm_Info());
        phone.type(m.get_info_number(), ON_DEMAND);
        phone.press(m.get_cmd_Accept(), info);
        phone.waitFor(() -> m.get_alert_Success());
        Form buffer = phone.waitFor(() -> m.get_frm_Buffer());
        // The buffer form shows the reply for ON_DEMAND as one text in item 1.
        assertEquals("Страна: Россия \nСубьект: Москва \nОператор: СотаПлюс \n"
                + "Информация по оператору: Отправьте смс с текстом ON на номер 0000.", text(buffer, 1));

        phone.press(m.get_cmd_Back(), buffer);
        phone.press(m.get_cmd_Info(), phone.waitFor(() -> m.get_frm_Main()));
        refused(info, m.get_info_number(), WRONG, m.get_cmd_Accept(), "Неправильный номер телефона или его нет в базе!");
    }

    @Test
    public void versionCheckShowsTheLatestVersion() throws Exception {
        start(600000, "0.2");
        phone.press(m.get_cmd_Update(), loggedIn());
        // The alert shows the "0.2" passed to start(), not the app's own version.
        phone.waitFor(() -> m.get_alert_NewVersion());
        assertEquals("Последняя версия программы 0.2", m.get_alert_NewVersion().getString());
    }

    @Test
    public void statisticsCountTheTrafficOfTheRequests() throws Exception {
        start(600000, "0.1");
        // Only register and login ran. The first body is 7 + 3 + 11 = 21 bytes ("number=", "%2B"
        // and the digits); login adds 21 + 10 + 6 + 9 + 3 = 49 bytes, which is 21 + 28.
        Form main = loggedIn();
        phone.press(m.get_cmd_Stat(), main);
        // sent: "number=%2B79161234567", then that and "&password=NNNNNN&version=0.1"
        assertEquals((21 + 21 + 28) + " Байт", m.get_stat_traficin().getText());
        // received: "0&79161234567@sms.mobitel.example", then "0&" and the session id
        assertTrue(Integer.parseInt(m.get_stat_traficon().getText().split(" ")[0]) > 34 + 2);
    }
}
