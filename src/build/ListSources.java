import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Build helper run by exec-maven-plugin before compiling: the build compiles an explicit list of the
 * project's source files. Every line of src/build/sources/*.txt names a file under src/main/java
 * (blank lines and lines starting with # are skipped); each is copied to outDir, which is the
 * compile source root. Lists named wip-NAME.txt are read only when the environment variable WIP
 * names them (WIP=NAME1,NAME2). args: listDir srcRoot outDir
 */
public class ListSources {
  public static void main(String[] a) throws IOException {
    Path lists = Paths.get(a[0]), src = Paths.get(a[1]), out = Paths.get(a[2]);
    if (Files.exists(out))
      try (Stream<Path> s = Files.walk(out)) {
        for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
      }
    Files.createDirectories(out);
    List<Path> files;
    try (Stream<Path> s = Files.list(lists)) {
      files = s.filter(p -> p.toString().endsWith(".txt")).sorted().collect(Collectors.toList());
    }
    Set<String> wip = new HashSet<>(Arrays.asList(Optional.ofNullable(System.getenv("WIP")).orElse("").split(",")));
    files.removeIf(p -> {
      String n = p.getFileName().toString();
      return n.startsWith("wip-") && !wip.contains(n.substring(4, n.length() - 4));
    });
    Set<String> seen = new HashSet<>();
    for (Path list : files)
      for (String line : Files.readAllLines(list)) {
        String f = line.trim();
        if (f.isEmpty() || f.startsWith("#")) continue;
        if (!seen.add(f)) throw new IOException(list + ": listed twice: " + f);
        Path from = src.resolve(f), to = out.resolve(f);
        if (!Files.isRegularFile(from)) throw new IOException(list + ": no such file: " + f);
        Files.createDirectories(to.getParent());
        Files.copy(from, to);
      }
  }
}
