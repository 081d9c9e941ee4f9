/*
 * Runs the served FTP server (Apache FtpServer) on this machine's port 21 for the hosts the app
 * uploads to (ftp.example, ftp.vendor.example, ftp.host.example, all mapped here by
 * stubs/etc-hosts), with the users the app logs in as and one home folder under target/ftp. It
 * speaks explicit FTPS with the stand-ins' certificate and, as an FTPS-only server, refuses a login
 * before AUTH TLS and a transfer whose data channel is not protected (PROT P).
 */
package standins;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FtpHost {
    public static final File HOME = new File("target/ftp");
    /** The uploads' folders, as the app changes into them. */
    public static final File LOGS = new File(HOME, "logs/eTrackECMLink");
    public static final File DB = new File(LOGS, "db");
    private static final String[][] USERS = {
            {"ftpuser", "FTP_PASSWORD"}, {"FTP_USER", "FTP_PASSWORD"},
            {"FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER"}};
    private static final List<File> uploaded = new CopyOnWriteArrayList<>();
    private static FtpServer running;

    private FtpHost() {
    }

    /** Starts the server once for this process; the upload folders are emptied. */
    public static synchronized void start() throws Exception {
        DB.mkdirs();
        uploaded.clear();
        for (File folder : new File[]{LOGS, DB}) {
            for (File f : folder.listFiles(File::isFile)) {
                f.delete();
            }
        }
        if (running != null) {
            return;
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(new File(System.getProperty("standins.keyStore")));
        ssl.setKeystorePassword("standins");
        ssl.setKeyPassword("standins");
        listener.setSslConfiguration(ssl.createSslConfiguration());
        factory.addListener("default", listener.createListener());
        List<Authority> write = Collections.singletonList(new WritePermission());
        for (String[] login : USERS) {
            BaseUser user = new BaseUser();
            user.setName(login[0]);
            user.setPassword(login[1]);
            user.setHomeDirectory(HOME.getAbsolutePath());
            user.setAuthorities(write);
            factory.getUserManager().save(user);
        }
        factory.setFtplets(Collections.singletonMap("uploads", new DefaultFtplet() {
            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
                String command = request.getCommand();
                if (command.equals("USER") && !session.isSecure()
                        || (command.equals("STOR") || command.equals("RETR")) && !session.getDataConnection().isSecure()) {
                    session.write(new DefaultFtpReply(534, "TLS required"));
                    return FtpletResult.SKIP;
                }
                return super.beforeCommand(session, request);
            }

            @Override
            public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException {
                String folder = session.getFileSystemView().getWorkingDirectory().getAbsolutePath();
                uploaded.add(new File(HOME, folder + "/" + request.getArgument()).getAbsoluteFile());
                return FtpletResult.DEFAULT;
            }
        }));
        running = factory.createServer();
        running.start();
    }

    /** Removes a user: the server then refuses that login. */
    public static void refuse(String user) throws Exception {
        ((org.apache.ftpserver.impl.DefaultFtpServer) running).getUserManager().delete(user);
    }

    /** The files whose upload into a folder has ended, in the order they ended. */
    public static File[] files(File folder) {
        List<File> files = new ArrayList<>();
        for (File file : uploaded) {
            if (file.getParentFile().equals(folder.getAbsoluteFile()) && file.isFile()) {
                files.add(file);
            }
        }
        return files.toArray(new File[0]);
    }
}
