import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes src/main/res/values/public.xml: every resource that res/ defines, pinned to the id that the
 * given R classes give it, so that aapt's resources.arsc and R.java agree. Fails when a resource
 * defined in res/ has no id in R.java, or when two R classes give one name different ids.
 * Run from the project's root: java tools/PublicXml.java
 */
public class PublicXml {
    static final String[] R_FILES = {"src/main/java/com/fenvinor/app/R.java", "src/main/java/com/lib/custom/R.java",
            "src/main/java/com/lib/share/R.java", "src/main/java/com/lib/bar/scan/R.java"};
    static final Pattern VALUE = Pattern.compile(
            "<(string|color|dimen|style|string-array|integer-array|array|attr|bool|integer|drawable|item)\\s[^>]*?name=\"([^\"]+)\"([^>]*)>");
    static final Pattern ITEM_TYPE = Pattern.compile("type=\"([^\"]+)\"");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

    public static void main(String[] args) throws Exception {
        Map<String, Integer> ids = new TreeMap<>();
        Pattern cls = Pattern.compile("class (\\w+) \\{|int (\\w+)\\s*=\\s*(-?\\d+|0x[0-9a-fA-F]+);");
        for (String f : R_FILES) {
            String type = null;
            Matcher m = cls.matcher(new String(Files.readAllBytes(new File(f).toPath()), StandardCharsets.UTF_8));
            while (m.find()) {
                if (m.group(1) != null) { type = m.group(1); continue; }
                if ("styleable".equals(type)) continue;
                int v = Integer.decode(m.group(3));
                Integer old = ids.put(type + "/" + m.group(2), v);
                if (old != null && old != v) fail(f + ": " + type + "/" + m.group(2) + " differs between R classes");
            }
        }
        Map<String, String> defined = new TreeMap<>(); // type/r_name -> xml name
        java.util.Set<String> valueIds = new java.util.HashSet<>(); // ids a values file defines with <item type="id">
        File[] dirs = new File("src/main/res").listFiles();
        for (File dir : dirs == null ? new File[0] : dirs) {
            String dirType = dir.getName().split("-")[0];
            for (File f : dir.listFiles()) {
                if (f.getName().equals("public.xml")) continue;
                String text = f.getName().endsWith(".xml")
                        ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replaceAll("(?s)<!--.*?-->", "") : "";
                Matcher n = NEW_ID.matcher(text);
                while (n.find()) defined.put("id/" + n.group(1).replace('.', '_'), n.group(1));
                if (!dirType.equals("values")) {
                    String name = f.getName().replaceAll("\\..*$", "");
                    defined.put(dirType + "/" + name, name);
                    continue;
                }
                Matcher v = VALUE.matcher(text);
                while (v.find()) {
                    String type = v.group(1);
                    if (type.endsWith("array")) type = "array";
                    if (type.equals("item")) {
                        Matcher t = ITEM_TYPE.matcher(v.group(0));
                        if (!t.find() || v.group(0).contains("<item name=\"android:")) continue;
                        type = t.group(1);
                    }
                    if (type.equals("attr") && v.group(2).startsWith("android:")) continue;
                    defined.put(type + "/" + v.group(2).replace('.', '_'), v.group(2));
                    if (type.equals("id")) valueIds.add("id/" + v.group(2).replace('.', '_'));
                }
            }
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<!-- Written by tools/PublicXml.java from the R classes: do not edit. -->\n<resources>\n");
        for (Map.Entry<String, String> e : defined.entrySet()) {
            Integer id = ids.get(e.getKey());
            if (id == null) fail("res/ defines " + e.getKey() + ", which R.java lacks");
            String type = e.getKey().substring(0, e.getKey().indexOf('/'));
            // aapt only pins an id that a values file defines, so ids made by @+id alone are defined here.
            if (type.equals("id") && !valueIds.contains(e.getKey())) out.append(String.format("    <item type=\"id\" name=\"%s\"/>%n", e.getValue()));
            out.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, e.getValue(), id));
        }
        out.append("</resources>\n");
        File pub = new File("src/main/res/values/public.xml");
        pub.getParentFile().mkdirs();
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        if (!pub.exists() || !java.util.Arrays.equals(Files.readAllBytes(pub.toPath()), bytes)) Files.write(pub.toPath(), bytes);
    }

    static void fail(String msg) {
        System.err.println("PublicXml: " + msg);
        System.exit(1);
    }
}
