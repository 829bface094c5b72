/*
 * Holds a cache directory and several collaborators; resolve asks the name reader for a file name
 * derived from the URL and returns that name under the directory, without checking that the file
 * exists.
 */
package app.ads.splash;

import java.io.File;

public class CacheFileResolver {

    public final File dir;
    public final PropertyReader nameResolver;
    public final SourceStore sourceStore;
    public final SettingsProvider helper;
    public final HeaderBuilder handler;

    public CacheFileResolver(File dir,PropertyReader nameResolver, SourceStore sourceStore, SettingsProvider helper,
                             HeaderBuilder handler){

        this.dir = dir;
        this.nameResolver = nameResolver;
        this.sourceStore = sourceStore;
        this.helper = helper;
        this.handler = handler;
    }

    public File resolve(final String url){
        String name = nameResolver.read(url);
        return new File(dir, name);
    }

}
