/*
 * Launches the first line of a settings file in the working directory as a process, not waiting
 * for it, or writes a sample command when the file is absent; failures are only printed.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * JLaunch.iniの1行目を空白で区切り、コマンドとして起動する
 * JLaunch.iniが無い場合は雛形を書き出す
 *
 * [WindowsExe] [実行JarFile] [CommandArgs...]
 */
public class JLaunch {

    public JLaunch(){
    }

    public static void main(String[] args){
        try{
            File f = new File("JLaunch.ini");

            if(f.exists()){
                BufferedReader br = new BufferedReader(new FileReader(f));
                // An empty file yields null here, so the split below throws.
                String commandText = br.readLine();
                br.close();
                // Doubled spaces produce empty arguments, and quotes are not honoured.
                String[] commandArgs = commandText.split(" ");
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(commandArgs);
            }else{
                f.createNewFile();
                FileWriter fw = new FileWriter(f);
                fw.write("javaw.exe -jar hoge.jar -Xmx512m");
                fw.close();
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
