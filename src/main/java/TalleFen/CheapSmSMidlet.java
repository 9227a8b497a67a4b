package TalleFen;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.netbeans.microedition.lcdui.SplashScreen;
import org.netbeans.microedition.lcdui.WaitScreen;
import org.netbeans.microedition.util.SimpleCancellableTask;

import unnamed.ApiClient;
import unnamed.ApiException;
import unnamed.Settings;

/**
 *
 * The CheapSmSMidlet class is the main class of
 * CheapSmS.
 */
public class CheapSmSMidlet extends MIDlet implements CommandListener {

    // -------------------
    // Displayables of the global scope
    // -------------------
    // <editor-fold defaultstate="collapsed" desc=" Resource Definitions ">
    // <editor-fold defaultstate="collapsed" desc=" Resources ">
    private SplashScreen splashScreen;
    private Form mainForm;
    private Command exitCommand;
    private Command statCommand;
    private Command updateCommand;
    private Command aboutCommand;
    private Form statForm;
    private Form infoForm;
    private Form aboutForm;
    private Image splashImage;
    private Command backCommand;
    private Command sendCommand;
    private WaitScreen waitScreen;
    private Image logoImage;
    private Alert successAlert;
    private TextField numberField;
    private TextField messageField;
    private ImageItem mainTopItem;
    private StringItem partnersItem;
    private ImageItem bannerItem;
    private Image bannerImage;
    private Image alertImage;
    private Image homeImage;
    private Image mailImage;
    private StringItem sentCountItem;
    private StringItem trafficItem;
    private ImageItem aboutTopItem;
    private StringItem copyrightItem;
    private ImageItem homeUrlItem;
    private ImageItem mailIconItem;
    private StringItem urlItem;
    private StringItem mailItem;
    // </editor-fold>
    // </editor-fold>
    private Font aboutFont;
    private StringItem versionItem;
    private StringItem descriptionItem;
    private Form firstForm;
    private StringItem firstTitleItem;
    private Form enterForm;
    private Form registrForm;
    private Form newUserForm;
    private Form findPassForm;
    private Command enterCommand;
    private Command registrCommand;
    private Command findPassCommand;
    private Command sendPassCommand;
    private Command resendPassCommand;
    private TextField enterNumberField;
    private TextField enterPasswordField;
    private TextField findPassNumberField;
    private TextField registrNumberField;
    private TextField newUserInfoField;
    private ChoiceGroup saveChoice;
    private ImageItem firstTopItem;
    private Image footerImage;
    private Image firstImage;
    private Image enterImage;
    private ImageItem firstBottomItem;
    private ImageItem enterTopItem;
    private ImageItem enterBottomItem;
    private ImageItem mainBottomItem;
    private Command alertExitCommand;
    private TextField registrServerField;
    private Command infoCommand;
    private Command acceptCommand;
    private ImageItem infoTopItem;
    private TextField infoNumberField;
    private ImageItem infoBottomItem;
    private Form bufferForm;
    private Command toNullCommand;
    private StringItem sentTrafficItem;
    private StringItem receivedTrafficItem;
    private ImageItem statTopItem;
    private ImageItem statBottomItem;
    private ImageItem aboutBottomItem;
    private Image smallFooterImage;
    private Image statImage;
    private Image aboutImage;
    private Alert errorAlert;
    private Alert newVersionAlert;
    private Alert questionAlert;
    private Command yesCommand;
    private Command noCommand;
    private ImageItem findPassTopItem;
    private ImageItem findPassBottomItem;
    private Image findPassImage;
    private Image registrImage;
    private ImageItem registrTopItem;
    private ImageItem registrBottomItem;
    private Image newUserImage;
    private Image infoImage;
    private Image newPassImage;
    // request run by the wait screen: 1 register, 2 repeat sending, 3 recover password,
    // 4 log in, 5 send message, 6 number info, 7 version check
    private int requestMode;
    private Settings settings;
    private String sessionId;

    /**
     * The whole UI is built in the constructor, so the splash screen is current before startApp,
     * which does nothing.
     */
    public CheapSmSMidlet() {
        initialize();
    }

    /**
     * Called by the system to indicate that a command has been invoked on a particular displayable.
     */
    public void commandAction(Command command, Displayable displayable) {
        // This first chain copies the fields of the source form into settings for every command
        // from that form. It has no return, so control always falls through to the second chain
        // below, which then saves or sends the copied values. Commands on errorAlert, newUserForm
        // and bufferForm are handled only in this chain.
        if (displayable == enterForm) {
            // The assignment runs whenever the reference held in settings differs from the one the
            // field returns.
            if (settings.phoneNumber != enterNumberField.getString()) {
                settings.phoneNumber = enterNumberField.getString();
            }
            // Index 0 is the only entry of saveChoice, the "save password" box, and it is kept in
            // settings.savePassword.
            if (settings.savePassword != saveChoice.isSelected(0)) {
                settings.savePassword = saveChoice.isSelected(0);
            }
            if (settings.password != enterPasswordField.getString()) {
                settings.password = enterPasswordField.getString();
            }
        } else if (displayable == registrForm) {
            if (settings.phoneNumber != registrNumberField.getString()) {
                settings.phoneNumber = registrNumberField.getString();
            }
            if (settings.serverHost != registrServerField.getString()) {
                settings.serverHost = registrServerField.getString();
            }
        } else if (displayable == findPassForm) {
            if (settings.phoneNumber != findPassNumberField.getString()) {
                settings.phoneNumber = findPassNumberField.getString();
            }
        } else if (displayable == errorAlert) {
            if (command == exitCommand) {
                // This exit path does not call settings.save(). It is reached after a save or load
                // has already failed.
                getDisplay().setCurrent(null);
                destroyApp(true);
                notifyDestroyed();
            }
        } else if (displayable == newUserForm) {
            if (command == backCommand) {
                getDisplay().setCurrent(get_frm_Enter());
            } else if (command == resendPassCommand) {
                getDisplay().setCurrent(get_frm_Wait());
                requestMode = 2;
            } else if (command == exitCommand) {
                exitMIDlet();
            }
        } else if (displayable == bufferForm) {
            if (command == backCommand) {
                getDisplay().setCurrent(get_frm_Main());
            }
        }

        // Second chain: navigation and requests. Each handled command returns, so at most one
        // branch acts per event.
        if (displayable == mainForm) {
            if (command == updateCommand) {
                // Update Command specific code
                requestMode = 7;
                // requestMode picks the branch in processResponse that the wait task runs. It also
                // picks the screen the wait screen's success or failure command leads to.
                getDisplay().setCurrent(get_frm_Wait());
                return;
            } else if (command == statCommand) {
                // Stat Command specific code
                getDisplay().setCurrent(get_frm_Stat());
                sentCountItem.setText(Integer.toString(settings.sentCount));
                int tmp_traffic = settings.bytesSent  + settings.bytesReceived;
                // The total is shown in whole units, rounded down by integer division. For
                // example, 1536 shows "1 КБайт" and 3145728 shows "3 МБайт". A value of 1073741824
                // (1024^3) or more matches no branch, so the previous text stays on screen.
                if (tmp_traffic < 1024) {
                    trafficItem.setText(Integer.toString(tmp_traffic) + " Байт");
                } else if (tmp_traffic >= 1024 && tmp_traffic < (1024 * 1024)) {
                    tmp_traffic = tmp_traffic / 1024;
                    trafficItem.setText(Integer.toString(tmp_traffic) + " КБайт");
                } else if (tmp_traffic >= (1024 * 1024) && tmp_traffic < (1024 * 1024 * 1024)) {
                    tmp_traffic = tmp_traffic / (1024 * 1024);
                    trafficItem.setText(Integer.toString(tmp_traffic) + " МБайт");
                }
                // The same scale applies to each counter on its own. For example, bytesSent =
                // 2048 shows "2 КБайт".
                if (settings.bytesSent < 1024) {
                    sentTrafficItem.setText(Integer.toString(settings.bytesSent) + " Байт");
                } else if (settings.bytesSent >= 1024 && settings.bytesSent < (1024 * 1024)) {
                    sentTrafficItem.setText(Integer.toString(settings.bytesSent / 1024) + " КБайт");
                } else if (settings.bytesSent >= (1024 * 1024) && settings.bytesSent < (1024 * 1024 * 1024)) {
                    sentTrafficItem.setText(Integer.toString(settings.bytesSent / (1024 * 1024)) + " МБайт");
                }
                if (settings.bytesReceived < 1024) {
                    receivedTrafficItem.setText(Integer.toString(settings.bytesReceived) + " Байт");
                } else if (settings.bytesReceived >= 1024 && settings.bytesReceived < (1024 * 1024)) {
                    receivedTrafficItem.setText(Integer.toString(settings.bytesReceived / 1024) + " КБайт");
                } else if (settings.bytesReceived >= (1024 * 1024) && settings.bytesReceived < (1024 * 1024 * 1024)) {
                    receivedTrafficItem.setText(Integer.toString(settings.bytesReceived / (1024 * 1024)) + " МБайт");
                }
                return;
            } else if (command == aboutCommand) {
                // About Command specific code
                getDisplay().setCurrent(get_frm_About());
                return;
            } else if (command == sendCommand) {

                try {
                    // Settings are stored before the send. A failed save is only printed, and the
                    // request still goes ahead.
                    settings.save();
                } catch (RecordStoreException ex) {
                    ex.printStackTrace();
                }
                // Send Command specific code
                requestMode = 5;
                getDisplay().setCurrent(get_frm_Wait());
                return;
            } else if (command == exitCommand) {
                exitMIDlet();
                return;
            } else if (command == infoCommand) {
                getDisplay().setCurrent(get_frm_Info());
                return;
            }
        } else if (displayable == infoForm) {
            if (command == backCommand) {
                getDisplay().setCurrent(get_frm_Main());
                return;
            } else if (command == acceptCommand) {
                requestMode = 6;
                getDisplay().setCurrent(get_frm_Wait());
                return;
            }
        } else if (displayable == aboutForm) {
            if (command == backCommand) {
                getDisplay().setCurrent(get_frm_Main());
                return;
            }
        } else if (displayable == statForm) {

            if (command == backCommand) {
                getDisplay().setCurrent(get_frm_Main());
                return;
            } else if (command == toNullCommand) {
                getDisplay().setCurrent(get_alert_question());
                return;
            }
        } else if (displayable == firstForm) {
            if (command == exitCommand) {
                exitMIDlet();
                return;
            } else if (command == enterCommand) {
                getDisplay().setCurrent(get_frm_Enter());
                return;
            } else if (command == registrCommand) {
                getDisplay().setCurrent(get_frm_Registr());
                return;
            }
        } else if (displayable == registrForm) {
            if (command == backCommand) {
                getDisplay().setCurrent(get_frm_Enter());
                return;
            } else if (command == registrCommand) {
                // Saves the number and server that the first chain just copied from registrForm,
                // so they survive a restart even if registration fails.
                try {
                settings.save();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
                requestMode = 1;
                getDisplay().setCurrent(get_frm_Wait());
                return;
            }
        } else if (displayable == findPassForm) {
            if (command == backCommand) {
                getDisplay().setCurrent(get_frm_Enter());
                return;
            } else if (command == sendPassCommand) {
                requestMode = 3;
                getDisplay().setCurrent(get_frm_Wait());
                return;
            }
        } else if (displayable == enterForm) {
            if (command == enterCommand) {
                // Enter Command specific code
                try {
                    // Saves the number, password and save flag copied from enterForm before the
                    // login runs. The password is saved only when the box is ticked, and the box
                    // also controls whether get_frm_Enter puts it back in the field.
                    settings.save();
                } catch (RecordStoreException ex) {
                    ex.printStackTrace();
                }
                requestMode = 4;
                getDisplay().setCurrent(get_frm_Wait());
                return;
            } else if (command == exitCommand) {
                exitMIDlet();
                return;
            } else if (command == registrCommand) {
                getDisplay().setCurrent(get_frm_Registr());
                return;
            } else if (command == findPassCommand) {
                getDisplay().setCurrent(get_frm_FindPass());
                return;
            }
        } else if (displayable == waitScreen) {
            if (command == WaitScreen.FAILURE_COMMAND) {
                // Report failure specific code
                if (requestMode == 6) {
                    getDisplay().setCurrent(get_alert_Error(), get_frm_Info());
                } else if (requestMode == 2) {
                    getDisplay().setCurrent(get_alert_Error(), get_frm_Registr());
                } else if (requestMode == 7) {
                    getDisplay().setCurrent(get_alert_Error(), get_frm_Main());
                } else if (requestMode == 5) {
                    getDisplay().setCurrent(get_alert_Error(), get_frm_Main());
                } else if (requestMode == 1) {
                    getDisplay().setCurrent(get_alert_Error(), get_frm_Registr());
                } else if (requestMode == 3) {
                    getDisplay().setCurrent(get_alert_Error(), get_frm_FindPass());
                } else if (requestMode == 4) {
                    getDisplay().setCurrent(get_alert_Error(), get_frm_Enter());
                }
                return;
            } else if (command == WaitScreen.SUCCESS_COMMAND) {
                // Report success specific code
                if (requestMode == 6) {
                    getDisplay().setCurrent(get_alert_Success(), get_frm_Buffer());
                } else if (requestMode == 2) {
                    getDisplay().setCurrent(get_frm_NewUser());
                } else if (requestMode == 7) {
                    getDisplay().setCurrent(get_alert_NewVersion(), get_frm_Main());
                } else if (requestMode == 5) {
                    getDisplay().setCurrent(get_alert_Success(), get_frm_Main());
                } else if (requestMode == 1) {
                    getDisplay().setCurrent(get_alert_Success(), get_frm_NewUser());
                } else if (requestMode == 3) {
                    getDisplay().setCurrent(get_frm_NewUser());
                } else if (requestMode == 4) {
                    getDisplay().setCurrent(get_alert_Success(), get_frm_Main());
                }
                return;
            }
        } else if (displayable == splashScreen) {
            if (command == SplashScreen.DISMISS_COMMAND) {
                // enterForm is made current before loading. After a successful load it is fetched
                // again, because get_frm_Enter refills its fields from settings each time it is
                // called.
                getDisplay().setCurrent(get_frm_Enter());
                try {
                    settings.load();
                    getDisplay().setCurrent(get_frm_Enter());
                } catch (RecordStoreNotFoundException ex) {
                    // A missing record store means the app has never been set up, so the first-run
                    // form offers registration or login.
                    ex.printStackTrace();
                    getDisplay().setCurrent(get_frm_First());
                } catch (RecordStoreException ex2) {
                    ex2.printStackTrace();
                    getDisplay().setCurrent(get_alert_Error());
                    errorAlert.setString("Ошибка :\n" + ex2.toString());
                    // The alert stays until the user picks Exit, which the errorAlert branch of
                    // the first chain handles.
                    errorAlert.setTimeout(Alert.FOREVER);
                    errorAlert.addCommand(get_cmd_Exit());
                    errorAlert.setCommandListener(this);
                    return;
                }
                return;
            }
        } else if (displayable == questionAlert) {
            if (command == yesCommand) {
                // Reset statistics
                sentCountItem.setText(Integer.toString(0));
                trafficItem.setText(Integer.toString(0));
                sentTrafficItem.setText(Integer.toString(0));
                receivedTrafficItem.setText(Integer.toString(0));
                settings.sentCount= 0;
                settings.bytesSent = 0;
                settings.bytesReceived = 0;
                getDisplay().setCurrent(get_frm_Stat());

            } else if (command == noCommand) {
                getDisplay().setCurrent(get_frm_Stat());
            }
        }

    }
    // <editor-fold defaultstate="collapsed" desc=" Generated Methods ">
    // Method which initializes the the contents of the MIDlet's GUI:

    private void initialize() {
        // Settings exist before any screen, because commandAction and the form getters read them.
        // sessionId starts as "0" until a login reply replaces it.
        settings = new Settings();
        sessionId = "0";
            // Loaded here because no getter exists for this image and get_about_botton reads the
            // field directly.
            try {
                smallFooterImage = Image.createImage("/TalleFen/resources/tc.png");
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        getDisplay().setCurrent(get_frm_Splash());
    }

    // Method returns the reference to the MIDlet's Display object:
    public Display getDisplay() {
        // Display.getDisplay returns the Display for this MIDlet. Every screen change goes through
        // it.
        return Display.getDisplay(this);
    }

    // This method should exit the MIDlet
    public void exitMIDlet() {
        // Settings are saved before the MIDlet is destroyed. If the save throws, the app keeps
        // running and shows errorAlert with an Exit command, which leaves without a second save.
        try {
            settings.save();
            getDisplay().setCurrent(null);
            destroyApp(true);
            notifyDestroyed();
        } catch (RecordStoreException ex) {
            getDisplay().setCurrent(get_alert_Error());
            errorAlert.setString("Ошибка :\n" + ex.toString());
            errorAlert.setTimeout(Alert.FOREVER);
            errorAlert.setTitle("ERROR");
            errorAlert.addCommand(get_cmd_Exit());
            errorAlert.setCommandListener(this);
            return;
        }
    }
    // </editor-fold>

    /**
     * Returns a display instance of splashScreen component.
     * @return the initialized component instance
     */
    public SplashScreen get_frm_Splash() {
        if (splashScreen == null) {
            splashScreen = new SplashScreen(getDisplay());
            splashScreen.setCommandListener(this);
            splashScreen.setTitle("CheapSmS");
            splashScreen.setFullScreenMode(true);
            splashScreen.setText("");
            splashScreen.setImage(get_img_Splash());
            splashScreen.setTimeout(3000);
            splashScreen.setAllowTimeoutInterrupt(false);
        }
        return splashScreen;
    }

    /**
     * Returns an initialized instance of mainForm component.
     * @return the initialized component instance
     */
    public Form get_frm_Main() {
        if (mainForm == null) {
            mainForm = new Form("Cheap SmS - Дешевая СмС", new Item[]{get_main_top(), get_main_number(), get_main_message(), get_main_(), get_main_banner(), get_main_botton()});
            mainForm.addCommand(get_cmd_Stat());
            mainForm.addCommand(get_cmd_Update());
            mainForm.addCommand(get_cmd_About());
            mainForm.addCommand(get_cmd_Send());
            mainForm.addCommand(get_cmd_Exit());
            mainForm.addCommand(get_cmd_Info());
            mainForm.setCommandListener(this);

        }
        return mainForm;
    }

    /**
     * Returns an initialized instance of exitCommand component.
     * @return the initialized component instance
     */
    public Command get_cmd_Exit() {
        // One shared instance serves mainForm, firstForm, enterForm and errorAlert. commandAction
        // tells the uses apart by the source displayable.
        if (exitCommand == null) {
            exitCommand = new Command("Выход", Command.EXIT, 1);
        }
        return exitCommand;
    }

    /**
     * Returns an initialized instance of statCommand component.
     * @return the initialized component instance
     */
    public Command get_cmd_Stat() {
        if (statCommand == null) {
            statCommand = new Command("Статистика", Command.SCREEN, 2);
        }
        return statCommand;
    }

    /**
     * Returns an initialized instance of updateCommand component.
     * @return the initialized component instance
     */
    public Command get_cmd_Update() {
        if (updateCommand == null) {
            updateCommand = new Command("Обновление", Command.SCREEN, 5);
        }
        return updateCommand;
    }

    /**
     * Returns an initialized instance of aboutCommand component.
     * @return the initialized component instance
     */
    public Command get_cmd_About() {
        if (aboutCommand == null) {
            aboutCommand = new Command("О продукте", Command.SCREEN, 6);
        }
        return aboutCommand;
    }

    /**
     * Returns an initialized instance of statForm component.
     * @return the initialized component instance
     */
    public Form get_frm_Stat() {
        if (statForm == null) {
            statForm = new Form("CheapSmS", new Item[]{get_stat_top(), get_stat_send(), get_stat_trafic(), get_stat_traficon(), get_stat_traficin(), get_stat_botton()});
            statForm.addCommand(get_cmd_Back());
            statForm.addCommand(get_cmd_ToNull());
            statForm.setCommandListener(this);
        }
        return statForm;
    }

    /**
     * Returns an initialized instance of infoForm component.
     * @return the initialized component instance
     */
    public Form get_frm_Info() {
        if (infoForm == null) {
            infoForm = new Form("CheapSmS", new Item[]{get_info_top(), get_info_number(), get_info_botton()});
            infoForm.addCommand(get_cmd_Back());
            infoForm.addCommand(get_cmd_Accept());
            infoForm.setCommandListener(this);
        }
        return infoForm;
    }

    /**
     * Returns an initialized instance of aboutForm component.
     * @return the initialized component instance
     */
    public Form get_frm_About() {
        if (aboutForm == null) {
            aboutForm = new Form("CheapSmS", new Item[]{get_about_top(), get_about_version(), get_about_copyright(), get_about_opisanie(), get_about_imurl(), get_about_url(), get_about_immail(), get_about_mail(), get_about_botton()});
            aboutForm.addCommand(get_cmd_Back());
            aboutForm.setCommandListener(this);
        }
        return aboutForm;
    }

    /**
     * Returns an initialized instance of splashImage component.
     * @return the initialized component instance
     */
    public Image get_img_Splash() {
        if (splashImage == null) {
            try {
                splashImage = Image.createImage("/TalleFen/resources/splash.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return splashImage;
    }

    /**
     * Returns an initialized instance of backCommand component.
     * @return the initialized component instance
     */
    public Command get_cmd_Back() {
        if (backCommand == null) {
            // Shared by several forms. Its target depends on the source displayable: main, login,
            // or the form the newUserForm flow came from.
            backCommand = new Command("Назад", Command.BACK, 1);
        }
        return backCommand;
    }

    /**
     * Returns an initialized instance of sendCommand component.
     * @return the initialized component instance
     */
    public Command get_cmd_Send() {
        if (sendCommand == null) {
            sendCommand = new Command("Отправка", Command.OK, 1);
        }
        return sendCommand;
    }

    /**
     * Returns an initialized instance of waitScreen component.
     * @return the initialized component instance
     */
    public WaitScreen get_frm_Wait() {
        if (waitScreen == null) {
            waitScreen = new WaitScreen(getDisplay());
            waitScreen.setCommandListener(this);
            waitScreen.setTitle("CheapSmS");
            waitScreen.setText("Идет обмен данными");
            waitScreen.setTask(get_do_wait());
        }
        return waitScreen;
    }

    /**
     * Returns an initialized instance of logoImage component.
     * @return the initialized component instance
     */
    public Image get_img_CheapSmS() {
        if (logoImage == null) {
            try {
                logoImage = Image.createImage("/TalleFen/resources/logo.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return logoImage;
    }

    /**
     * Returns an initialized instance of successAlert component.
     * @return the initialized component instance
     */
    public Alert get_alert_Success() {
        if (successAlert == null) {
            successAlert = new Alert("CheapSmS", "", get_img_Alert(), AlertType.CONFIRMATION);
            // Shown for 3000 ms unless a send reply sets it to stay open.
            successAlert.setTimeout(3000);
        }
        return successAlert;
    }

    /**
     * Returns an initialized instance of numberField component.
     * @return the initialized component instance
     */
    public TextField get_main_number() {
        if (numberField == null) {
            // Limited to 12 characters, with phone-number input.
            numberField = new TextField("Номер телефона:", "", 12, TextField.PHONENUMBER);
        }
        return numberField;
    }

    /**
     * Returns an initialized instance of messageField component.
     * @return the initialized component instance
     */
    public TextField get_main_message() {
        if (messageField == null) {
            // Message text is limited to 512 characters.
            messageField = new TextField("Текст сообщения:", null, 512, TextField.ANY);
        }
        return messageField;
    }

    /**
     * Returns an initialized instance of mainTopItem component.
     * @return the initialized component instance
     */
    public ImageItem get_main_top() {
        if (mainTopItem == null) {
            mainTopItem = new ImageItem("\n", get_img_CheapSmS(), Item.LAYOUT_CENTER | Item.LAYOUT_TOP, "CheapSmS");
        }
        return mainTopItem;
    }

    /**
     * Returns an initialized instance of partnersItem component.
     * @return the initialized component instance
     */
    public StringItem get_main_() {
        if (partnersItem == null) {
            partnersItem = new StringItem("Партнеры:", "\n");
        }
        return partnersItem;
    }

    /**
     * Returns an initialized instance of bannerItem component.
     * @return the initialized component instance
     */
    public ImageItem get_main_banner() {
        if (bannerItem == null) {
            bannerItem = new ImageItem("\n", get_img_Banner(), Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER, "http://partner.example/", Item.HYPERLINK);
        }
        return bannerItem;
    }

    /**
     * Returns an initialized instance of bannerImage component.
     * @return the initialized component instance
     */
    public Image get_img_Banner() {
        if (bannerImage == null) {
            try {
                bannerImage = Image.createImage("/TalleFen/resources/banner.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return bannerImage;
    }

    /**
     * Returns an initialized instance of alertImage component.
     * @return the initialized component instance
     */
    public Image get_img_Alert() {
        if (alertImage == null) {
            try {
                alertImage = Image.createImage("/TalleFen/resources/alert.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return alertImage;
    }

    /**
     * Returns an initialized instance of homeImage component.
     * @return the initialized component instance
     */
    public Image get_img_Home() {
        if (homeImage == null) {
            try {
                homeImage = Image.createImage("/TalleFen/resources/home.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return homeImage;
    }

    /**
     * Returns an initialized instance of mailImage component.
     * @return the initialized component instance
     */
    public Image get_img_Mail() {
        if (mailImage == null) {
            try {
                mailImage = Image.createImage("/TalleFen/resources/mail.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return mailImage;
    }

    /**
     * Returns an initialized instance of sentCountItem component.
     * @return the initialized component instance
     */
    public StringItem get_stat_send() {
        if (sentCountItem == null) {
            sentCountItem = new StringItem("Отослано смс:", "");
            sentCountItem.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_VCENTER);
        }
        return sentCountItem;
    }

    /**
     * Returns an initialized instance of trafficItem component.
     * @return the initialized component instance
     */
    public StringItem get_stat_trafic() {
        if (trafficItem == null) {
            trafficItem = new StringItem("Трафик:", "");
            trafficItem.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_VCENTER);
        }
        return trafficItem;
    }

    /**
     * Returns an initialized instance of aboutTopItem component.
     * @return the initialized component instance
     */
    public ImageItem get_about_top() {
        if (aboutTopItem == null) {
            aboutTopItem = new ImageItem("\n", get_img_about(), Item.LAYOUT_CENTER | Item.LAYOUT_TOP, "CheapSmS");
        }
        return aboutTopItem;
    }

    /**
     * Returns an initialized instance of copyrightItem component.
     * @return the initialized component instance
     */
    public StringItem get_about_copyright() {
        if (copyrightItem == null) {
            copyrightItem = new StringItem("\n", "AppStudio © 2006");
            copyrightItem.setFont(get_font_about());
        }
        return copyrightItem;
    }

    /**
     * Returns an initialized instance of homeUrlItem component.
     * @return the initialized component instance
     */
    public ImageItem get_about_imurl() {
        if (homeUrlItem == null) {
            homeUrlItem = new ImageItem("\n", get_img_Home(), Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_BEFORE, null);
        }
        return homeUrlItem;
    }

    /**
     * Returns an initialized instance of mailIconItem component.
     * @return the initialized component instance
     */
    public ImageItem get_about_immail() {
        if (mailIconItem == null) {
            mailIconItem = new ImageItem("\n", get_img_Mail(), Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_BEFORE, null);
        }
        return mailIconItem;
    }

    /**
     * Returns an initialized instance of urlItem component.
     * @return the initialized component instance
     */
    public StringItem get_about_url() {
        if (urlItem == null) {
            urlItem = new StringItem("\n", "www.sms-app.example", Item.HYPERLINK);
        }
        return urlItem;
    }

    /**
     * Returns an initialized instance of mailItem component.
     * @return the initialized component instance
     */
    public StringItem get_about_mail() {
        if (mailItem == null) {
            mailItem = new StringItem("\n", "support@sms-app.example");
        }
        return mailItem;
    }

    private SimpleCancellableTask waitTask;

    /**
     * Returns an initialized instance of wait component.
     * @return the initialized component instance
     */
    public SimpleCancellableTask get_do_wait() {
        if (waitTask == null) {
            waitTask = new SimpleCancellableTask();
            waitTask.setExecutable(new org.netbeans.microedition.util.Executable() {

                public void execute() throws Exception {

                    // Both alerts are created before the request. processResponse writes their
                    // texts, and the catch blocks write errorAlert, so neither may be null.
                    try {
                        get_alert_Error();
                        get_alert_Success();
                        // A send's status 1 or -2 makes successAlert stay until dismissed. Each
                        // request starts it again with its 3000 ms timeout and no Back command.
                        successAlert.setTimeout(3000);
                        successAlert.removeCommand(get_cmd_Back());
                        processResponse();
                    } catch (java.lang.InterruptedException e) {
                        // The message is stored on errorAlert, and the exception is thrown on so
                        // that the wait screen can report failure. Other exceptions leave the
                        // errorAlert text as it was.
                        errorAlert.setString(e.toString());
                        throw e;
                    } catch (ApiException ae) {
                        errorAlert.setString(ae.message);
                        throw ae;
                    } catch (IOException ioe) {
                        errorAlert.setString(ioe.toString());
                        throw ioe;
                    }
                }
            });
        }
        return waitTask;
    }

    /**
     * Returns an initialized instance of aboutFont component.
     * @return the initialized component instance
     */
    public Font get_font_about() {
        if (aboutFont == null) {
            aboutFont = Font.getFont(Font.FONT_STATIC_TEXT);
        }
        return aboutFont;
    }

    /**
     * Returns an initialized instance of versionItem component.
     * @return the initialized component instance
     */
    public StringItem get_about_version() {
        if (versionItem == null) {
            versionItem = new StringItem("\n", "CheapSmS Version");
    // The About screen shows "CheapSmS Version 0.1".
    versionItem.setText(versionItem.getText() + " " + "0.1");
        }
        return versionItem;
    }

    /**
     * Returns an initialized instance of descriptionItem component.
     * @return the initialized component instance
     */
    public StringItem get_about_opisanie() {
        if (descriptionItem == null) {
            descriptionItem = new StringItem("\n", "Программа для отсылки СМС сообщений через GPRS.");
        }
        return descriptionItem;
    }

    /**
     * Returns an initialized instance of firstForm component.
     * @return the initialized component instance
     */
    public Form get_frm_First() {
        if (firstForm == null) {
            firstForm = new Form("CheapSmS", new Item[]{get_first_top(), get_first_title(), get_first_botton()});
            firstForm.addCommand(get_cmd_Exit());
            firstForm.addCommand(get_cmd_Enter());
            firstForm.addCommand(get_cmd_Registr());
            firstForm.setCommandListener(this);
        }
        return firstForm;
    }

    /**
     * Returns an initialized instance of firstTitleItem component.
     * @return the initialized component instance
     */
    public StringItem get_first_title() {
        if (firstTitleItem == null) {
            firstTitleItem = new StringItem("\n", "Это первый запуск программы CheapSmS.\n" + " Для пользования программой нужно зарегистрироватся в системе.\n" + " Для это нажмите \"Регистрация\".\n" + " Если Вы уже зарегистрированы, то нажмите \"Вход\".");
            firstTitleItem.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_VCENTER);
        }
        return firstTitleItem;
    }

    /**
     * Returns an initialized instance of enterForm component.
     * @return the initialized component instance
     */
    public Form get_frm_Enter() {
        if (enterForm == null) {
            enterForm = new Form("CheapSmS", new Item[]{get_enter_top(), get_enter_number(), get_enter_password(), get_enter_onsave(), get_enter_botton()});
            enterForm.addCommand(get_cmd_Exit());
            enterForm.addCommand(get_cmd_Enter());
            enterForm.addCommand(get_cmd_FindPass());
            enterForm.addCommand(get_cmd_Registr());
            enterForm.setCommandListener(this);
        }
        // These lines run on every call, not only the first. Each time the login form is shown,
        // the number and save flag are refilled from settings. The password is put back only when
        // the flag is set, and otherwise the field keeps what it held. The field references are
        // valid because the Form constructor above called their getters on the first call.
        enterNumberField.setString(settings.phoneNumber);
        saveChoice.setSelectedIndex(0, settings.savePassword);
        if (saveChoice.isSelected(0)) {
            enterPasswordField.setString(settings.password);
        }
        return enterForm;
    }

    /**
     * Returns an initialized instance of registrForm component.
     * @return the initialized component instance
     */
    public Form get_frm_Registr() {
        if (registrForm == null) {
            registrForm = new Form("CheapSmS", new Item[]{get_registr_top(), get_registr_number(), get_registr_server(), get_registr_botton()});
            registrForm.addCommand(get_cmd_Back());
            registrForm.addCommand(get_cmd_Registr());
            registrForm.setCommandListener(this);
        }
        // The number and server are refilled from settings on every call, so the fields show any
        // values that were stored or loaded since the last visit.
        registrNumberField.setString(settings.phoneNumber);
        registrServerField.setString(settings.serverHost);
        return registrForm;
    }

    /**
     * Returns an initialized instance of newUserForm component.
     * @return the initialized component instance
     */
    public Form get_frm_NewUser() {
        if (newUserForm == null) {
            newUserForm = new Form("CheapSmS", new Item[]{});
            // Starts with no items or commands. processResponse fills it for registration and
            // password recovery.
            newUserForm.setCommandListener(this);
        }
        return newUserForm;
    }

    /**
     * Returns an initialized instance of findPassForm component.
     * @return the initialized component instance
     */
    public Form get_frm_FindPass() {
        if (findPassForm == null) {
            findPassForm = new Form("CheapSmS", new Item[]{get_findpass_top(), get_findpass_number(), get_findpass_botton()});
            findPassForm.addCommand(get_cmd_Back());
            findPassForm.addCommand(get_cmd_SendPass());
            findPassForm.setCommandListener(this);
        }
        // Refilled on every call with the number last copied from the login or registration form.
        findPassNumberField.setString(settings.phoneNumber);
        return findPassForm;
    }

    /**
     * Returns an initialized instance of enterCommand component.
     * @return the initialized component instance
     */
    public Command get_cmd_Enter() {
        if (enterCommand == null) {
            // Opens the login form from firstForm and submits the login from enterForm.
            enterCommand = new Command("Вход", Command.OK, 1);
        }
        return enterCommand;
    }

    /**
     * Returns an initialized instance of registrCommand component.
     * @return the initialized component instance
     */
    public Command get_cmd_Registr() {
        if (registrCommand == null) {
            // The same command opens registration from firstForm and enterForm, and submits it
            // from registrForm.
            registrCommand = new Command("Регистрация", Command.ITEM, 1);
        }
        return registrCommand;
    }

    /**
     * Returns an initialized instance of findPassCommand component.
     * @return the initialized component instance
     */
    public Command get_cmd_FindPass() {
        if (findPassCommand == null) {
            findPassCommand = new Command("Забыли пароль", Command.OK, 1);
        }
        return findPassCommand;
    }

    /**
     * Returns an initialized instance of sendPassCommand component.
     * @return the initialized component instance
     */
    public Command get_cmd_SendPass() {
        if (sendPassCommand == null) {
            sendPassCommand = new Command("Прислать пароль", Command.OK, 1);
        }
        return sendPassCommand;
    }

    /**
     * Returns an initialized instance of resendPassCommand component.
     * @return the initialized component instance
     */
    public Command get_cmd_ReSendPass() {
        if (resendPassCommand == null) {
            resendPassCommand = new Command("Повторить отправку", Command.OK, 1);
        }
        return resendPassCommand;
    }

    /**
     * Returns an initialized instance of enterNumberField component.
     * @return the initialized component instance
     */
    public TextField get_enter_number() {
        if (enterNumberField == null) {
            enterNumberField = new TextField("Номер телефона:", "", 120, TextField.PHONENUMBER);
        }
        return enterNumberField;
    }

    /**
     * Returns an initialized instance of enterPasswordField component.
     * @return the initialized component instance
     */
    public TextField get_enter_password() {
        if (enterPasswordField == null) {
            enterPasswordField = new TextField("Пароль:", null, 120, TextField.PASSWORD);
        }
        return enterPasswordField;
    }

    /**
     * Returns an initialized instance of findPassNumberField component.
     * @return the initialized component instance
     */
    public TextField get_findpass_number() {
        if (findPassNumberField == null) {
            findPassNumberField = new TextField("Введите номер своего телефона:", null, 120, TextField.PHONENUMBER);
        }
        return findPassNumberField;
    }

    /**
     * Returns an initialized instance of registrNumberField component.
     * @return the initialized component instance
     */
    public TextField get_registr_number() {
        if (registrNumberField == null) {
            registrNumberField = new TextField("Введите номер своего телефона:", "", 120, TextField.PHONENUMBER);
        }
        return registrNumberField;
    }

    /**
     * Returns an initialized instance of newUserInfoField component.
     * @return the initialized component instance
     */
    public TextField get_newusernosms_info() {
        if (newUserInfoField == null) {
            newUserInfoField = new TextField("", null, 120, TextField.ANY);
        }
        return newUserInfoField;
    }

    /**
     * Returns an initialized instance of saveChoice component.
     * @return the initialized component instance
     */
    public ChoiceGroup get_enter_onsave() {
        if (saveChoice == null) {
            // A MULTIPLE group with a single entry, so index 0 is the only box. The image array
            // has one null entry, so the box has no icon.
            saveChoice = new ChoiceGroup("\n", Choice.MULTIPLE, new String[]{"Сохранить пароль"}, new Image[1]);
            saveChoice.setSelectedFlags(new boolean[]{false});
        }
        return saveChoice;
    }

    /**
     * Returns an initialized instance of firstTopItem component.
     * @return the initialized component instance
     */
    public ImageItem get_first_top() {
        if (firstTopItem == null) {
            firstTopItem = new ImageItem("\n", get_img_First(), Item.LAYOUT_CENTER | Item.LAYOUT_TOP, "Первый запуск:");
        }
        return firstTopItem;
    }

    /**
     * Returns an initialized instance of footerImage component.
     * @return the initialized component instance
     */
    public Image get_img_TeamCode() {
        if (footerImage == null) {
            try {
                footerImage = Image.createImage("/TalleFen/resources/teamcode.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return footerImage;
    }

    /**
     * Returns an initialized instance of firstImage component.
     * @return the initialized component instance
     */
    public Image get_img_First() {
        if (firstImage == null) {
            try {
                firstImage = Image.createImage("/TalleFen/resources/first.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return firstImage;
    }

    /**
     * Returns an initialized instance of enterImage component.
     * @return the initialized component instance
     */
    public Image get_img_Enter() {
        if (enterImage == null) {
            try {
                enterImage = Image.createImage("/TalleFen/resources/enter.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return enterImage;
    }

    /**
     * Returns an initialized instance of firstBottomItem component.
     * @return the initialized component instance
     */
    public ImageItem get_first_botton() {
        if (firstBottomItem == null) {
            firstBottomItem = new ImageItem("\n", get_img_TeamCode(), ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_BOTTOM, null);
        }
        return firstBottomItem;
    }

    /**
     * Returns an initialized instance of enterTopItem component.
     * @return the initialized component instance
     */
    public ImageItem get_enter_top() {
        if (enterTopItem == null) {
            enterTopItem = new ImageItem("\n", get_img_Enter(), Item.LAYOUT_CENTER | Item.LAYOUT_TOP, "Вход в систему:");
        }
        return enterTopItem;
    }

    /**
     * Returns an initialized instance of enterBottomItem component.
     * @return the initialized component instance
     */
    public ImageItem get_enter_botton() {
        if (enterBottomItem == null) {
            enterBottomItem = new ImageItem("\n", get_img_TeamCode(), ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_BOTTOM, null);
        }
        return enterBottomItem;
    }

    /**
     * Returns an initialized instance of mainBottomItem component.
     * @return the initialized component instance
     */
    public ImageItem get_main_botton() {
        if (mainBottomItem == null) {
            mainBottomItem = new ImageItem("\n", get_img_TeamCode(), ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_BOTTOM, null);
        }
        return mainBottomItem;
    }

    /**
     * Returns an initialized instance of alertExitCommand component.
     * @return the initialized component instance
     */
    public Command get_cmd_AlertExit() {
        if (alertExitCommand == null) {
            // This is a separate Command object from exitCommand. commandAction compares commands
            // by identity, so this one never triggers the exit branches.
            alertExitCommand = new Command("Выход", Command.EXIT, 1);
        }
        return alertExitCommand;
    }

    /**
     * Returns an initialized instance of registrServerField component.
     * @return the initialized component instance
     */
    public TextField get_registr_server() {
        if (registrServerField == null) {
            registrServerField = new TextField("Сервер:", null, 120, TextField.URL);
        }
        return registrServerField;
    }

    /**
     * Returns an initialized instance of infoCommand component.
     * @return the initialized component instance
     */
    public Command get_cmd_Info() {
        if (infoCommand == null) {
            infoCommand = new Command("Информация", Command.OK, 1);
        }
        return infoCommand;
    }

    /**
     * Returns an initialized instance of acceptCommand component.
     * @return the initialized component instance
     */
    public Command get_cmd_Accept() {
        if (acceptCommand == null) {
            acceptCommand = new Command("Получить", Command.OK, 1);
        }
        return acceptCommand;
    }

    /**
     * Returns an initialized instance of infoTopItem component.
     * @return the initialized component instance
     */
    public ImageItem get_info_top() {
        if (infoTopItem == null) {
            infoTopItem = new ImageItem("\n", get_img_info(), Item.LAYOUT_CENTER | Item.LAYOUT_TOP, null);
        }
        return infoTopItem;
    }

    /**
     * Returns an initialized instance of infoNumberField component.
     * @return the initialized component instance
     */
    public TextField get_info_number() {
        if (infoNumberField == null) {
            infoNumberField = new TextField("Номер телефона:", null, 120, TextField.PHONENUMBER);
        }
        return infoNumberField;
    }

    /**
     * Returns an initialized instance of infoBottomItem component.
     * @return the initialized component instance
     */
    public ImageItem get_info_botton() {
        if (infoBottomItem == null) {
            infoBottomItem = new ImageItem("\n", get_img_TeamCode(), ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_BOTTOM, null);
        }
        return infoBottomItem;
    }

    /**
     * Returns an initialized instance of bufferForm component.
     * @return the initialized component instance
     */
    public Form get_frm_Buffer() {
        if (bufferForm == null) {
            // Starts empty. Mode 6 in processResponse fills it with the lookup result and a Back
            // command.
            bufferForm = new Form("CheapSmS", new Item[]{});
            bufferForm.setCommandListener(this);
        }
        return bufferForm;
    }

    /**
     * Returns an initialized instance of toNullCommand component.
     * @return the initialized component instance
     */
    public Command get_cmd_ToNull() {
        if (toNullCommand == null) {
            toNullCommand = new Command("Обнулить", Command.OK, 1);
        }
        return toNullCommand;
    }

    /**
     * Returns an initialized instance of sentTrafficItem component.
     * @return the initialized component instance
     */
    public StringItem get_stat_traficin() {
        if (sentTrafficItem == null) {
            sentTrafficItem = new StringItem("Трафик исходящий", "");
            sentTrafficItem.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_VCENTER);
        }
        return sentTrafficItem;
    }

    /**
     * Returns an initialized instance of receivedTrafficItem component.
     * @return the initialized component instance
     */
    public StringItem get_stat_traficon() {
        if (receivedTrafficItem == null) {
            receivedTrafficItem = new StringItem("Трафик входящий", "");
            receivedTrafficItem.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_VCENTER);
        }
        return receivedTrafficItem;
    }

    /**
     * Returns an initialized instance of statTopItem component.
     * @return the initialized component instance
     */
    public ImageItem get_stat_top() {
        if (statTopItem == null) {
            statTopItem = new ImageItem("\n", get_img_Stat(), ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_TOP, null);
        }
        return statTopItem;
    }

    /**
     * Returns an initialized instance of statBottomItem component.
     * @return the initialized component instance
     */
    public ImageItem get_stat_botton() {
        if (statBottomItem == null) {
            statBottomItem = new ImageItem("\n", get_img_TeamCode(), ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_BOTTOM, null);
        }
        return statBottomItem;
    }

    /**
     * Returns an initialized instance of aboutBottomItem component.
     * @return the initialized component instance
     */
    public ImageItem get_about_botton() {
        if (aboutBottomItem == null) {
            // This uses the field directly rather than a getter. It depends on initialize() having
            // loaded smallFooterImage, and if that load failed, the item has no image.
            aboutBottomItem = new ImageItem("\n", smallFooterImage, ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_BOTTOM, null);
        }
        return aboutBottomItem;
    }

    /**
     * Returns an initialized instance of statImage component.
     * @return the initialized component instance
     */
    public Image get_img_Stat() {
        if (statImage == null) {
            try {
                statImage = Image.createImage("/TalleFen/resources/stat.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return statImage;
    }

    /**
     * Returns an initialized instance of aboutImage component.
     * @return the initialized component instance
     */
    public Image get_img_about() {
        if (aboutImage == null) {
            try {
                // Loads the same file as get_img_CheapSmS, but as its own Image object.
                aboutImage = Image.createImage("/TalleFen/resources/logo.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return aboutImage;
    }

    /**
     * Returns an initialized instance of errorAlert component.
     * @return the initialized component instance
     */
    public Alert get_alert_Error() {
        if (errorAlert == null) {
            errorAlert = new Alert("CheapSmS", "Извините, ошибка приложения!", get_img_Alert(), AlertType.ERROR);
            // Shown for 3000 ms by default. Exit paths set it to stay open.
            errorAlert.setTimeout(3000);
        }
        return errorAlert;
    }

    /**
     * Returns an initialized instance of newVersionAlert component.
     * @return the initialized component instance
     */
    public Alert get_alert_NewVersion() {
        if (newVersionAlert == null) {
            newVersionAlert = new Alert("CheapSmS", "<Enter Text>", get_img_Alert(), AlertType.ALARM);
            newVersionAlert.setTimeout(Alert.FOREVER);
        }
        return newVersionAlert;
    }

    /**
     * Returns an initialized instance of questionAlert component.
     * @return the initialized component instance
     */
    public Alert get_alert_question() {
        if (questionAlert == null) {
            questionAlert = new Alert("CheapSmS", "Вы точно хотите обнулить статистику?", get_img_Alert(), AlertType.CONFIRMATION);
            questionAlert.addCommand(get_cmd_Yes());
            questionAlert.addCommand(get_cmd_No());
            questionAlert.setCommandListener(this);
            // With Alert.FOREVER, the question stays until Yes or No is chosen. Both
            // choices return to the statistics form.
            questionAlert.setTimeout(Alert.FOREVER);
        }
        return questionAlert;
    }

    /**
     * Returns an initialized instance of yesCommand component.
     * @return the initialized component instance
     */
    public Command get_cmd_Yes() {
        if (yesCommand == null) {
            yesCommand = new Command("Да", Command.OK, 1);
        }
        return yesCommand;
    }

    /**
     * Returns an initialized instance of noCommand component.
     * @return the initialized component instance
     */
    public Command get_cmd_No() {
        if (noCommand == null) {
            noCommand = new Command("Нет", Command.CANCEL, 1);
        }
        return noCommand;
    }

    /**
     * Returns an initialized instance of findPassTopItem component.
     * @return the initialized component instance
     */
    public ImageItem get_findpass_top() {
        if (findPassTopItem == null) {
            findPassTopItem = new ImageItem("\n", get_img_findpass(), Item.LAYOUT_CENTER | Item.LAYOUT_TOP, null);
        }
        return findPassTopItem;
    }

    /**
     * Returns an initialized instance of findPassBottomItem component.
     * @return the initialized component instance
     */
    public ImageItem get_findpass_botton() {
        if (findPassBottomItem == null) {
            findPassBottomItem = new ImageItem("\n", get_img_TeamCode(), ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_BOTTOM, null);
        }
        return findPassBottomItem;
    }

    /**
     * Returns an initialized instance of findPassImage component.
     * @return the initialized component instance
     */
    public Image get_img_findpass() {
        if (findPassImage == null) {
            try {
                findPassImage = Image.createImage("/TalleFen/resources/findpass.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return findPassImage;
    }

    /**
     * Returns an initialized instance of registrImage component.
     * @return the initialized component instance
     */
    public Image get_img_registr() {
        if (registrImage == null) {
            try {
                registrImage = Image.createImage("/TalleFen/resources/registr.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return registrImage;
    }

    /**
     * Returns an initialized instance of registrTopItem component.
     * @return the initialized component instance
     */
    public ImageItem get_registr_top() {
        if (registrTopItem == null) {
            registrTopItem = new ImageItem("\n", get_img_registr(), Item.LAYOUT_CENTER | Item.LAYOUT_TOP, null);
        }
        return registrTopItem;
    }

    /**
     * Returns an initialized instance of registrBottomItem component.
     * @return the initialized component instance
     */
    public ImageItem get_registr_botton() {
        if (registrBottomItem == null) {
            registrBottomItem = new ImageItem("\n", get_img_TeamCode(), Item.LAYOUT_CENTER | Item.LAYOUT_BOTTOM, null);
        }
        return registrBottomItem;
    }

    /**
     * Returns an initialized instance of newUserImage component.
     * @return the initialized component instance
     */
    public Image get_img_newuser() {
        if (newUserImage == null) {
            try {
                newUserImage = Image.createImage("/TalleFen/resources/newuser.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return newUserImage;
    }

    /**
     * Returns an initialized instance of infoImage component.
     * @return the initialized component instance
     */
    public Image get_img_info() {
        if (infoImage == null) {
            try {
                infoImage = Image.createImage("/TalleFen/resources/info.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return infoImage;
    }

    /**
     * Returns an initialized instance of newPassImage component.
     * @return the initialized component instance
     */
    public Image get_img_newpass() {
        if (newPassImage == null) {
            try {
                newPassImage = Image.createImage("/TalleFen/resources/newpass.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return newPassImage;
    }

    /**
     * Called by the system to start the MIDlet.
     */
    public void startApp() {
    }

    /**
     * Called by the system to indicate that the MIDlet has entered the Paused state.
     */
    public void pauseApp() {
    }

    /**
     * Called by the system to commence the destruction of the MIDlet.
     * @param unconditional if true when this method is called, the MIDlet must cleanup and release all resources. If false the MIDlet may throw MIDletStateChangeException to indicate it does not want to be destroyed at this time.
     */
    public void destroyApp(boolean unconditional) {
    }

    /**
     * Runs the request chosen by requestMode and fills in the alert or form that commandAction
     * shows next. Returning normally means success. ApiException carries a message meant for the
     * user. Modes 5, 6 and 7 call this method again to log in and retry.
     */
    private void processResponse() throws ApiException, InterruptedException, IOException {
        ApiClient apiClient = new ApiClient(settings);
        // Mode 1 registration status codes: -3 number unknown, -2 operator unsupported (shown, not
        // thrown), -1 already registered, 1 and 0 registered. Any other code is a server error.
        if (requestMode == 1) { // registr

            // Makes sure newUserForm exists, because the branches below rebuild it.
            get_frm_NewUser();
            String tmp = apiClient.register();
            int count = 0;
            for (int i = 0; i < tmp.length(); i++) {
                if (tmp.charAt(i) == '&') {
                    count++;
                }
            }
            // The reply is split on '&' into count + 1 fields. For example, "1&abc&42" gives {"1",
            // "abc", "42"}, and a reply with no '&' gives one field holding the whole text. A
            // trailing '&' gives an empty last field. If a branch below reads a higher index than
            // the reply supplies, it throws ArrayIndexOutOfBoundsException out of processResponse.
            String[] ss = new String[count + 1];
            for (int j = 0; j < count; j++) {
                ss[j] = tmp.substring(0, tmp.indexOf("&"));
                tmp = tmp.substring(tmp.indexOf("&") + 1);
            }
            ss[count] = tmp;
            if (ss[0].equals("-3")) { // telefonnyi nomer ne korekten ili ego net v baze
                throw new ApiException("Неправильный номер телефона или его нет в базе!");
            } else if (ss[0].equals("-2")) { // operator ne podderjivaet sms po email
                // Status -2 does not throw, so the wait screen reports success. The user sees
                // successAlert with this text, then newUserForm rebuilt with the explanation
                // below.
                successAlert.setString("Регистрация не возможна!");
                newUserForm.deleteAll();
                ImageItem imItm = new ImageItem("\n", get_img_newuser(), Item.LAYOUT_CENTER | Item.LAYOUT_TOP, null);
                newUserForm.append(imItm);
                StringItem stItm = new StringItem("\n", "Вы пока не можете пользоваться данной программой, потому что Ваш оператор не поддерживает данную услугу! \n" + "Если Вы знаете, что Ваш оператор поддерживает услугу отправки смс через e-mail, то напишите нам об этом на почту: \n" + "feedback@sms-app.example. \n" + "В письме укажите оператора и шлюз (т.е. то, что стоит после значка собачки - \"@\" в \u0435-mail-адрессе через который идет отправка sms). \n" + "Прежде чем писать испробуйте данную услугу сами, в любой почтовой программе!");
                newUserForm.append(stItm);
                ImageItem imItmFooter = new ImageItem("\n", get_img_TeamCode(), ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_BOTTOM, null);
                newUserForm.append(imItmFooter);
                // deleteAll removes items but not commands. Commands added by earlier replies stay
                // on newUserForm, so its command set depends on the history of replies.
                newUserForm.addCommand(get_cmd_Exit());
            } else if (ss[0].equals("-1")) { // uzhe zaregestrirovan
                throw new ApiException("Вы уже зарегистрированы!");
            } else if (ss[0].equals("1")) {
                successAlert.setString("Регистрация прошла успешно!");
                newUserForm.deleteAll();
                ImageItem imItm = new ImageItem("\n", get_img_newuser(), Item.LAYOUT_CENTER | Item.LAYOUT_TOP, null);
                newUserForm.append(imItm);
                StringItem stItm = new StringItem("\n", "Новый пользователь на телефонный номер " + registrNumberField.getString() + " зарегистрирован! \n" + "Пароль выслан на этот номер в виде смс-сообщения! \n" + "Внимательно прочитайте, а лучше запишите следующую информацию: ");
                newUserForm.append(stItm);
                // The field's maxSize is the length of ss[1], so the text just fits and cannot be
                // edited. An empty ss[1] would give maxSize 0, and TextField rejects that with
                // IllegalArgumentException.
                TextField tf = new TextField(null, ss[1], ss[1].length(), TextField.UNEDITABLE);
                newUserForm.append(tf);
                StringItem stItm2 = new StringItem(null, "Если у Вас эта услуга включена, то через несколько секунд придет смс-сообщение! \n" + "Если смс не пришло, то повторите отправку! \n" + "Если у Вас эта услуга выключена, то нажмите \"Выход\", включите услугу и повторите регистрацию!");
                newUserForm.append(stItm2);
                ImageItem imItmFooter = new ImageItem("\n", get_img_TeamCode(), ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_BOTTOM, null);
                newUserForm.append(imItmFooter);
                newUserForm.addCommand(get_cmd_Exit());
                newUserForm.addCommand(get_cmd_Back());
                newUserForm.addCommand(get_cmd_ReSendPass());
                settings.userName = ss[2];
            } else if (ss[0].equals("0")) {
                successAlert.setString("Регистрация прошла успешно!");
                // Status 0 still needs a second field. When that field is empty, the reply is
                // treated as a server error.
                if (ss[1].equals("")) {
                    throw new ApiException("Ошибка сервера!");
                } else {
                    newUserForm.deleteAll();
                    ImageItem imItm = new ImageItem("\n", get_img_newuser(), Item.LAYOUT_CENTER | Item.LAYOUT_TOP, null);
                    newUserForm.append(imItm);
                    StringItem stItm = new StringItem("\n", "Новый пользователь на телефонный номер " + registrNumberField.getString() + " зарегистрирован! \n" + "Пароль выслан на этот номер в виде смс! Через несколько секунд придет смс-сообщение! \n" + "Если смс не пришло, то повторите отправку!");
                    newUserForm.append(stItm);
                    ImageItem imItmFooter = new ImageItem("\n", get_img_TeamCode(), ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_BOTTOM, null);
                    newUserForm.append(imItmFooter);
                    newUserForm.addCommand(get_cmd_Back());
                    newUserForm.addCommand(get_cmd_ReSendPass());
                    // Unlike status 1, which takes userName from the third field, status 0 takes
                    // it from the second.
                    settings.userName = ss[1];
                }
            } else { // serv error
                throw new ApiException("Ошибка сервера!");
            }
        } else
        {
            // Mode 2 does not read the reply. Any return without an exception counts as success,
            // and newUserForm is shown as last built.
            if (requestMode == 2) {
                apiClient.resendPassword();
                return;
            } else if (requestMode == 3) // zabil pass
            {
                // Mode 3 reuses newUserForm, with a different picture, to confirm that a new
                // password was sent.
                get_frm_NewUser();
                String tmp = apiClient.recoverPassword();
                int count = 0;
                for (int i = 0; i < tmp.length(); i++) {
                    if (tmp.charAt(i) == '&') {
                        count++;
                    }
                }
                String[] ss = new String[count + 1];
                for (int j = 0; j < count; j++) {
                    ss[j] = tmp.substring(0, tmp.indexOf("&"));
                    tmp = tmp.substring(tmp.indexOf("&") + 1);
                }
                ss[count] = tmp;
                // Status codes: -2 number unknown, -1 not registered, 0 sent. Any other code is a
                // server error.
                if (ss[0].equals("-2")) { // ne verniy nomer telephona ili ego net v baze
                    throw new ApiException("Неправильный номер телефона или его нет в базе!");
                } else if (ss[0].equals("-1")) { // ne zaregestrirovan
                    throw new ApiException("Пользователь с таким телефонным номером не зарегистрирован!");
                } else if (ss[0].equals("0")) { // vse ok
                    newUserForm.deleteAll();
                    ImageItem imItm = new ImageItem("\n", get_img_newpass(), Item.LAYOUT_CENTER | Item.LAYOUT_TOP, null);
                    newUserForm.append(imItm);
                    StringItem stItm = new StringItem("Новый пароль", "Новый пароль на телефонный номер " + findPassNumberField.getString() + " выслан в виде смс! " + "\nЧерез несколько секунд придет смс-сообщение! " + "\nЕсли смс не пришло, то повторите отправку!");
                    newUserForm.append(stItm);
                    ImageItem imItmFooter = new ImageItem("\n", get_img_TeamCode(), ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_BOTTOM, null);
                    newUserForm.append(imItmFooter);
                    newUserForm.addCommand(get_cmd_Exit());
                    newUserForm.addCommand(get_cmd_Back());
                    newUserForm.addCommand(get_cmd_ReSendPass());
                    settings.userName = ss[1];
                } else // serv error
                {
                    throw new ApiException("Ошибка сервера!");
                }
            } else if (requestMode == 4) // vhod v sistemu
            {
                // "0.1" is sent as the app version and matches the version shown on the About
                // screen. Both are separate literals.
                String tmp = apiClient.login("0.1");

                int count = 0;
                for (int i = 0; i < tmp.length(); i++) {
                    if (tmp.charAt(i) == '&') {
                        count++;
                    }
                }
                String[] ss = new String[count + 1];
                for (int j = 0; j < count; j++) {
                    ss[j] = tmp.substring(0, tmp.indexOf("&"));
                    tmp = tmp.substring(tmp.indexOf("&") + 1);
                }
                ss[count] = tmp;

                // Login status codes -1 to -7 all fail with a message. -4 and -5 show the same
                // text.
                if (ss[0].equals("-1")) { // servis ne work
                    throw new ApiException("Технические работы на сервере");
                } else if (ss[0].equals("-2")) { // version block
                    throw new ApiException("Данная версия программы заблокирована");
                } else if (ss[0].equals("-3")) { // nomer ne correkten
                    throw new ApiException("Неверный номер телефона");
                } else if (ss[0].equals("-4")) { // pass inkorekten
                    throw new ApiException("Неверный пароль");
                } else if (ss[0].equals("-5")) {
                    throw new ApiException("Неверный пароль");
                } else if (ss[0].equals("-6")) { // nomer blocked
                    throw new ApiException("Номер заблокирован. Обратитесь в службу поддержки: support@sms-app.example!");
                } else if (ss[0].equals("-7")) { // vremia isteklo
                    throw new ApiException("У Вас закончилось время работы");
                } else if (ss[0].equals("0")) { // vse ok
                    successAlert.setString("Вы вошли в систему!");
                    // The second field becomes the session id used by send, lookup and status
                    // requests until the next login.
                    sessionId = ss[1];
                } else {
                    // An unknown code is shown to the user exactly as received.
                    throw new ApiException(ss[0]);
                }
            } else if (requestMode == 5) { // otprav sms

                // The number and text are read from the main form at the moment the task runs.
                String tmp = apiClient.sendMessage(sessionId, numberField.getString(), messageField.getString());

                int count = 0;
                for (int i = 0; i < tmp.length(); i++) {
                    if (tmp.charAt(i) == '&') {
                        count++;
                    }
                }
                String[] ss = new String[count + 1];
                for (int j = 0; j < count; j++) {
                    ss[j] = tmp.substring(0, tmp.indexOf("&"));
                    tmp = tmp.substring(tmp.indexOf("&") + 1);
                }
                ss[count] = tmp;

                // nomer ne correkten ili ego net v baze
                if (ss[0].equals("-3")) {
                    throw new ApiException("Неправильный номер телефона или его нет в базе!");
                } // ne podderghivaet etot operator
                else if (ss[0].equals("-2")) {
                    // These changes to successAlert, timeout Alert.FOREVER and the Back
                    // command, last until the next request, which get_do_wait starts with the
                    // 3000 ms timeout and no Back command again. The exception below makes the
                    // wait screen take the failure path.
                    successAlert.setTimeout(Alert.FOREVER);
                    successAlert.addCommand(get_cmd_Back());
                    throw new ApiException("Cообщение на номер оператора " + ss[1] + " не отправленно, подробнее можете узнать через пункт меню \"Информация\"!");
                } // sesiia istekla
                else if (ss[0].equals("-1")) {
                    // A status of -1 here means the session has ended. The code runs a login under
                    // mode 4, which stores a fresh sessionId, and then repeats the send under mode
                    // 5. requestMode is set back to 5 so that the wait screen's success or failure
                    // branch in commandAction still routes the result as a send.
                    requestMode = 4;
                    processResponse();
                    requestMode = 5;
                    processResponse();
                } // sms otpravleno
                else if (ss[0].equals("1")) {
                    successAlert.setString("Сообщение успешно отправленно!");
                    successAlert.setTimeout(Alert.FOREVER);
                    successAlert.addCommand(get_cmd_Back());
                    successAlert.setString("Сообщение отправленно на " + ss[1] + ". \n" + "Сообщение может не прийти, подробнее можете узнать через пункт меню \"Информация\"!");
                    // Status 1 also keeps successAlert open until dismissed and says delivery is
                    // uncertain. Status 0 keeps the 3000 ms timeout.
                    settings.incrementSentCount();
                }
                else if (ss[0].equals("0")) {
                    successAlert.setString("Сообщение успешно отправленно!");
                    // ss[1] - phone nomer
                    successAlert.setString("Сообщение отправленно на " + ss[1]);
                    settings.incrementSentCount();
                } // server error
                else {
                    throw new ApiException("Ошибка сервера!");
                }
            } else if (requestMode == 6) // nomer info
            {
                // Makes sure bufferForm exists, because every branch below rebuilds it.
                get_frm_Buffer();
                String tmp = apiClient.fetchNumberInfo(sessionId, infoNumberField.getString());

                int count = 0;
                for (int i = 0; i < tmp.length(); i++) {
                    if (tmp.charAt(i) == '&') {
                        count++;
                    }
                }
                String[] ss = new String[count + 1];
                for (int j = 0; j < count; j++) {
                    ss[j] = tmp.substring(0, tmp.indexOf("&"));
                    tmp = tmp.substring(tmp.indexOf("&") + 1);
                }
                ss[count] = tmp;

                // Status codes: -3 number unknown, -2 operator unsupported, -1 session ended, 1
                // and 0 found. -2 and 0 read fields 1 to 3, and 1 also reads field 4. -2 does not
                // throw, so the wait screen reports success and shows successAlert with the same
                // text as 1 and 0.
                if (ss[0].equals("-3")) {
                    throw new ApiException("Неправильный номер телефона или его нет в базе!");
                } // operator ne podderjivaet etot servis
                else if (ss[0].equals("-2")) {
                    // ss[1] - strana
                    // ss[2] - subet
                    // ss[3] - oper
                    successAlert.setString("Информация получена!");
                    bufferForm.deleteAll();
                    ImageItem imItm = new ImageItem("\n", get_img_info(), Item.LAYOUT_CENTER | Item.LAYOUT_TOP, null);
                    bufferForm.append(imItm);
                    StringItem siTtl = new StringItem("Информация по телефонному номеру " + infoNumberField.getString() + ":", "Страна: " + ss[1] + " \n" + "Субьект: " + ss[2] + " \n" + "Оператор: " + ss[3] + " \n" + "Данный оператор не поддерживает услугу отправки смс через e-mail. \n" + "Если Вы знаете, что " + ss[3] + " поддерживает услугу, то напишите нам об этом на почту: \n" + "feedback@sms-app.example. \n" + "В письме укажите оператора и шлюз (т.е. то, что стоит после значка собачки - \"@\" в \u0435-mail-адрессе через который идет отправка sms). \n" + "Прежде чем писать испробуйте данную услугу сами, в любой почтовой программе!");
                    bufferForm.append(siTtl);
                    ImageItem imItmFooter = new ImageItem("\n", get_img_TeamCode(), ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_BOTTOM, null);
                    bufferForm.append(imItmFooter);
                    bufferForm.addCommand(get_cmd_Back());
                } // this is sessiia istekla
                else if (ss[0].equals("-1")) {
                    // A status of -1 means the session has ended. The code logs in again under
                    // mode 4, then repeats the lookup. requestMode is set back to 6 so that
                    // commandAction sends the result to the buffer form or back to the info form,
                    // as it does for a lookup.
                    requestMode = 4;
                    processResponse();
                    requestMode = 6;
                    processResponse();
                } // all is ok
                else if (ss[0].equals("1")) {
                    successAlert.setString("Информация получена!");
                    bufferForm.deleteAll();
                    ImageItem imItm = new ImageItem("\n", get_img_info(), Item.LAYOUT_CENTER | Item.LAYOUT_TOP, null);
                    bufferForm.append(imItm);
                    StringItem siTtl = new StringItem("Информация по телефонному номеру " + infoNumberField.getString() + ":", "Страна: " + ss[1] + " \n" + "Субьект: " + ss[2] + " \n" + "Оператор: " + ss[3] + " \n" + "Информация по оператору: " + ss[4] + ".");
                    bufferForm.append(siTtl);
                    ImageItem imItmFooter = new ImageItem("\n", get_img_TeamCode(), ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_BOTTOM, null);
                    bufferForm.append(imItmFooter);
                    bufferForm.addCommand(get_cmd_Back());
                } else if (ss[0].equals("0")) {
                    successAlert.setString("Информация получена!");
                    bufferForm.deleteAll();
                    ImageItem imItm = new ImageItem("\n", get_img_info(), Item.LAYOUT_CENTER | Item.LAYOUT_TOP, null);
                    bufferForm.append(imItm);
                    StringItem siTtl = new StringItem("Информация по телефонному номеру " + infoNumberField.getString() + ":", "Страна: " + ss[1] + " \n" + "Субьект: " + ss[2] + " \n" + "Оператор: " + ss[3] + ".");
                    bufferForm.append(siTtl);
                    ImageItem imItmFooter = new ImageItem("\n", get_img_TeamCode(), ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_BOTTOM, null);
                    bufferForm.append(imItmFooter);
                    bufferForm.addCommand(get_cmd_Back());
                } else { // serv error
                    throw new ApiException("Ошибка сервера!");
                }
            } else if (requestMode == 7) { // obnovit progu

                // Makes sure newVersionAlert exists before its text is set below.
                get_alert_NewVersion();
                String tmp = apiClient.fetchLatestVersion(sessionId);
                // Unlike the other modes, this reply is never split on '&'. The whole text is
                // either "-1" or is shown as the latest version.
                if (tmp.equals("-1")) {
                    // A reply of "-1" means the session has ended. The code logs in again under
                    // mode 4, then repeats the status request. requestMode is set back to 7 so
                    // that commandAction shows newVersionAlert over the main form.
                    requestMode = 4;
                    processResponse();
                    requestMode = 7;
                    processResponse();
                } else {
                    // The alert stays until the user dismisses it. Its placeholder text is always
                    // replaced here before it is shown.
                    newVersionAlert.setTimeout(Alert.FOREVER);
                    newVersionAlert.addCommand(get_cmd_Back());
                    newVersionAlert.setString("Последняя версия программы " + tmp);
                }

            }
        }
    }
}
