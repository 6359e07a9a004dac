// Runs at generate-sources (pom.xml): unpacks each AAR dependency under target/aars, puts its classes on
// every class path, and makes R for the app and for each AAR with resources using Debian's aapt.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import groovy.ant.AntBuilder
import javax.xml.parsers.DocumentBuilderFactory

def base = project.basedir
def target = new File(project.build.directory)
def ant = new AntBuilder()
def resDirs = []
def packages = []

project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aars/${a.groupId}/${a.artifactId}")
    if (!dir.exists()) {
        ant.unzip(src: a.file, dest: dir)
        def res = new File(dir, 'res')
        if (res.exists()) {
            // aapt reads <item type="id" name="x"/>, not aapt2's <id name="x"/>
            res.eachFileRecurse { f ->
                if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                    f.text = f.text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                }
            }
        }
        def libs = new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: []
        if (libs) {
            def merged = new File(dir, 'merged')
            ([new File(dir, 'classes.jar')] + libs).each { ant.unzip(src: it, dest: merged) }
        }
    }
    def merged = new File(dir, 'merged')
    def handler = new DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    handler.extension = 'jar'
    handler.language = 'java'
    a.artifactHandler = handler
    a.file = merged.exists() ? merged : new File(dir, 'classes.jar')

    def res = new File(dir, 'res')
    if (a.artifactId != 'pictureselector' && res.exists() && res.list().length > 0) {
        resDirs << res
        def manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(dir, 'AndroidManifest.xml'))
        packages << manifest.documentElement.getAttribute('package')
    }
}

def genR = new File(target, 'generated-sources/r')
genR.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', "$base/src/main/AndroidManifest.xml",
           '-I', project.properties['framework.res'],
           '-S', "$base/src/main/res"]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['-A', "$base/src/main/assets", '-J', genR.path, '-F', new File(target, 'resources.ap_').path]
if (packages) cmd += ['--extra-packages', packages.unique().join(':')]
def proc = cmd.execute()
proc.waitForProcessOutput(System.out, System.err)
if (proc.exitValue() != 0) throw new IllegalStateException("aapt failed: ${cmd.join(' ')}")
