/*
 * Stand-in for the app's backend (not the real server): the paths of work area 10, image-text consultations (J46-J52).
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class ConsultEndpoints {

    private ConsultEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/uploadAttachment.htm", ConsultEndpoints::uploadAttachment);
    }

    /**
     * Provisional. UploadFileService's multipart post (tokenId in the query; the part "file",
     * type report or img, patientId): keeps the upload's record in attachments and answers it
     * under "attachement" as AttachmentResponse reads it; its URL shows a placeholder picture.
     */
    private static JSONObject uploadAttachment(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        if (!call.files.containsKey("file")) {
            return Call.fail("0001", "没有上传文件");
        }
        String name = call.param("file").replaceAll(".*[/\\\\]", "");
        String fileId = "F" + (2001 + call.store.list("attachments").length());
        JSONObject file = new JSONObject().put("fileId", fileId).put("userId", userId)
                .put("patientId", call.param("patientId")).put("type", call.param("type"))
                .put("fileName", name).put("fileType", name.replaceAll(".*\\.", ""))
                .put("filePath", "/video/upload.png?filePath=" + fileId).put("checkType", "").put("checkTime", "");
        call.store.list("attachments").put(file);
        return Call.ok().put("attachement", new JSONObject().put("fileId", fileId).put("fileName", name)
                .put("filePath", call.url(file.optString("filePath"))));
    }
}
