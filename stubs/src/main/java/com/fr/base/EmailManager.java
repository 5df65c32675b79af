// Stand-in for the product's core class com.fr.base.EmailManager: sends mail through the SMTP server the email settings name (javax.mail).
package com.fr.base;

import com.fr.config.EmailServerConfig;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * Sends mail through an SMTP server with javax.mail. getInstance() gives the manager that uses
 * the platform's email settings (com.fr.config.EmailServerConfig; resetMailProperties() reads
 * them again after they change); a manager made with new and its setters uses its own
 * settings (to test them). The encryption method "SSL" connects with SSL, "TLS" upgrades the
 * connection with STARTTLS, anything else sends in plain text.
 */
public class EmailManager {

    private static final int TIMEOUT = 30000;

    private static volatile EmailManager instance;

    private String mailHost;
    private int port = 25;
    private String encryptionMethod;
    private String user;
    private String password;
    private String fromEmailAddress;

    public EmailManager() {
    }

    public static EmailManager getInstance() {
        EmailManager result = instance;
        if (result == null) {
            synchronized (EmailManager.class) {
                result = instance;
                if (result == null) {
                    result = new EmailManager();
                    result.readSettings();
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * Reads the platform's email settings again.
     */
    public void resetMailProperties() {
        readSettings();
    }

    private synchronized void readSettings() {
        EmailServerConfig config = EmailServerConfig.getInstance();
        mailHost = config.getMailHost();
        port = config.getPort();
        encryptionMethod = config.getEncryptionMethod();
        user = config.getUser();
        password = config.getPassword();
        fromEmailAddress = config.getFromEmailAddress();
    }

    public void setMailHost(String mailHost) {
        this.mailHost = mailHost;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setEncryptionMethod(String encryptionMethod) {
        this.encryptionMethod = encryptionMethod;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFromEmailAddress(String fromEmailAddress) {
        this.fromEmailAddress = fromEmailAddress;
    }

    /**
     * Whether a server and a sender address are set.
     */
    public boolean isEmailConfigValid() {
        return StringUtils.isNotBlank(mailHost) && StringUtils.isNotBlank(fromEmailAddress) && port > 0;
    }

    /**
     * Sends a plain-text mail to the addresses (separated by "," or ";").
     */
    public void send(String toAddress, String subject, String content) throws MessagingException {
        if (!isEmailConfigValid()) {
            throw new MessagingException("The mail server settings are incomplete");
        }
        if (StringUtils.isBlank(toAddress)) {
            throw new MessagingException("No recipient");
        }
        Session session = createSession();
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(fromEmailAddress));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toAddress.replace(';', ','), false));
        message.setSubject(subject == null ? "" : subject, "UTF-8");
        message.setText(content == null ? "" : content, "UTF-8");
        message.setSentDate(new Date());
        message.saveChanges();
        Transport transport = session.getTransport(protocol());
        try {
            if (StringUtils.isNotEmpty(user)) {
                transport.connect(mailHost, port, user, password);
            } else {
                transport.connect();
            }
            transport.sendMessage(message, message.getAllRecipients());
        } finally {
            transport.close();
        }
    }

    private String protocol() {
        return method().contains("SSL") ? "smtps" : "smtp";
    }

    private String method() {
        return encryptionMethod == null ? "" : encryptionMethod.trim().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Sends a test mail to the address with these settings, texts in the locale.
     */
    public void sendTestMail(String toAddress, Locale locale) throws MessagingException {
        String subject = text(locale, "Dec-Email_Test_Subject", "Mail server test");
        String content = text(locale, "Dec-Email_Test_Content",
                "This mail was sent to test the mail server settings of the decision platform.");
        send(toAddress, subject, content);
    }

    private static String text(Locale locale, String key, String fallback) {
        String text = InterProviderFactory.getProvider().getLocText(locale, key);
        return key.equals(text) ? fallback : text;
    }

    private synchronized Session createSession() {
        Properties props = new Properties();
        String method = method();
        boolean ssl = method.contains("SSL");
        String protocol = protocol();
        props.put("mail.transport.protocol", protocol);
        props.put("mail." + protocol + ".host", mailHost);
        props.put("mail." + protocol + ".port", String.valueOf(port));
        props.put("mail." + protocol + ".connectiontimeout", String.valueOf(TIMEOUT));
        props.put("mail." + protocol + ".timeout", String.valueOf(TIMEOUT));
        props.put("mail." + protocol + ".writetimeout", String.valueOf(TIMEOUT));
        if (ssl) {
            props.put("mail.smtps.ssl.enable", "true");
        } else if (method.contains("TLS")) {
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.starttls.required", "true");
        }
        props.put("mail." + protocol + ".auth", String.valueOf(StringUtils.isNotEmpty(user)));
        return Session.getInstance(props);
    }
}
