/*
 * Pairs a task id with its version number as a small mutable value; the no-argument constructor
 * leaves both at 0, and the two-argument one sets them together.
 */
package cl.garvebex.vendormobile.tm.model.pojo;

public class VersionTarea {
    private long idTarea;
    private long versionTarea;

    public VersionTarea(){}

    public VersionTarea(long idTarea, long versionTarea) {
        this.idTarea = idTarea;
        this.versionTarea = versionTarea;
    }

    public long getIdTarea() {
        return idTarea;
    }

    public void setIdTarea(long idTarea) {
        this.idTarea = idTarea;
    }

    public long getVersionTarea() {
        return versionTarea;
    }

    public void setVersionTarea(long versionTarea) {
        this.versionTarea = versionTarea;
    }
}
