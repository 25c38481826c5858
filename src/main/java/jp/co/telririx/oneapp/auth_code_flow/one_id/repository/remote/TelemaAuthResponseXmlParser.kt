/*
 * Turns an XML response body into response model objects with Android's pull parser. Each convert
 * method walks the whole document once. When it meets the start tag of a known section, it hands
 * the same parser to the matching read method. That method consumes the section's subtree and
 * returns with the parser resting on the section's end tag, and the outer loop's next() then steps
 * past it. Read methods take leaf text with nextText() and skip every other event, so unknown
 * elements are ignored at any depth, sections are found by exact name wherever they occur, and a
 * repeated section overwrites the earlier one.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import android.util.Xml
import java.io.ByteArrayInputStream
import java.io.IOException
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseSpuiError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth.AttributeContractExtra
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth.AttributeOptionServiceInformation
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth.AttributeOptionServiceInformationList
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth.AttributesAuth
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth.AttributesCardInfo
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth.AttributesDcm
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth.AttributesDeviceDirection
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth.AttributesNavigation
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth.AttributesResult
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth.AttributesVehicle
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth.AttributesVehicleName
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Holds no fields; each convert call creates its own parser and its own local variables, so
 * nothing is carried from one call to the next.
 */
class TelemaAuthResponseXmlParser {
    /**
     * Parses a reply that only needs a result and an optional error message. It returns null when
     * no RESULT element occurs anywhere instead of throwing, while malformed XML still surfaces as
     * XmlPullParserException. Example: for <R><RESULT><CODE>1</CODE></RESULT></R>, nextTag lands
     * on R (no match), next reaches RESULT, readResult returns on the RESULT end tag, and the loop
     * then steps to the R end tag and END_DOCUMENT, giving a ResponseSpuiError with code "1" and a
     * null message.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    fun convertToResponseSpuiError(input: ByteArrayInputStream): ResponseSpuiError? {
        // use closes the stream when the block ends, including when parsing throws or the method
        // returns from inside the block.
        input.use {
            val parser = Xml.newPullParser().apply {
                // With namespace processing off, a prefixed name such as "x:RESULT" stays whole
                // and will not equal XmlTags.RESULT.
                setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                // A null encoding leaves charset detection to the parser, which reads it from the
                // XML declaration or byte order mark.
                setInput(input, null)
                // nextTag() skips leading whitespace and prolog events and stops on the root start
                // tag. The loop below therefore checks the root's own name too. Non-whitespace
                // text before the root makes nextTag() throw.
                nextTag()
            }

            var result: AttributesResult? = null
            var errMessage: String? = null

            // Elements with names other than the two matched below are not consumed, so the loop
            // steps into them, and RESULT and ERRMESSAGE are found at any nesting depth.
            while (parser.eventType != XmlPullParser.END_DOCUMENT) {

                when (parser.eventType) {
                    XmlPullParser.START_TAG -> {
                        parser.apply {
                            when (name) {
                                // readResult returns with the parser on the RESULT end tag, so the
                                // shared next() below moves past the whole section.
                                XmlTags.RESULT -> result = readResult(this)
                                XmlTags.ERRMESSAGE -> errMessage = readErrorMessage(this)
                            }
                        }
                    }
                }
                // Advances one event per pass. After a read method this steps off the section's
                // end tag; at the last end tag it reaches END_DOCUMENT and ends the loop.
                parser.next()
            }
            // A found ERRMESSAGE without a RESULT is dropped, because the whole reply becomes
            // null.
            return if (result != null) {
                ResponseSpuiError(
                    result!!,
                    errMessage
                )
            } else {
                null
            }

        }
    }

    /**
     * Parses the full reply. Unlike the error variant, RESULT is required here: result is
     * lateinit, so a document without RESULT throws UninitializedPropertyAccessException when the
     * model is built. Every other section stays null when its element is absent.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    fun convertToResponseTelemaAuth(input: ByteArrayInputStream): ResponseTelemaAuth {
        input.use {
            val parser = Xml.newPullParser().apply {
                setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                setInput(input, null)
                nextTag()
            }

            // lateinit rather than nullable because ResponseTelemaAuth is built with a non-null
            // result; a missing RESULT fails at the return, not here.
            lateinit var result: AttributesResult
            var errMessage: String? = null
            var auth: AttributesAuth? = null
            var contractInfo: AttributeContractExtra? = null
            var deviceDirectionInfo: AttributesDeviceDirection? = null
            var navigationInfo: AttributesNavigation? = null
            var dcmInfo: AttributesDcm? = null
            var vehicleInfo: AttributesVehicle? = null
            var vehicleNameInfo: AttributesVehicleName? = null
            var cardInfo: AttributesCardInfo? = null
            while (parser.eventType != XmlPullParser.END_DOCUMENT) {

                when (parser.eventType) {
                    XmlPullParser.START_TAG -> {
                        parser.apply {
                            // Each branch consumes its section's whole subtree. Names that occur
                            // in several sections, such as CALL_RESULT, are therefore read by the
                            // reader of the section they sit in, never by this loop.
                            when (name) {
                                XmlTags.RESULT -> result = readResult(this)
                                XmlTags.ERRMESSAGE -> errMessage = readErrorMessage(this)
                                XmlTags.AUTH -> auth = readAuth(this)
                                // CONTRACT_EXTRA is the one nested section: readContractExtra
                                // calls the list reader, which calls the item reader, and each
                                // level returns on its own end tag.
                                XmlTags.CONTRACT_EXTRA -> contractInfo = readContractExtra(this)
                                XmlTags.DEVICE_DIRECTION_INFO -> {
                                    deviceDirectionInfo = readDeviceDirectionInfo(this)
                                }
                                XmlTags.NAVIGATION_INFO -> navigationInfo = readNavigationInfo(this)
                                XmlTags.DCM_INFO -> dcmInfo = readDcmInfo(this)
                                XmlTags.VEHICLE_INFO -> vehicleInfo = readVehicleInfo(this)
                                XmlTags.VEHICLE_NAME_INFO -> {
                                    vehicleNameInfo = readVehicleNameInfo(this)
                                }
                                XmlTags.CARD_INFO -> cardInfo = readCardInfo(this)

                            }
                        }
                    }
                }
                parser.next()
            }

            // If a section occurs twice, the later occurrence has overwritten the earlier one by
            // this point.
            return ResponseTelemaAuth(
                result,
                errMessage,
                auth,
                contractInfo,
                deviceDirectionInfo,
                navigationInfo,
                dcmInfo,
                vehicleInfo,
                vehicleNameInfo,
                cardInfo
            )
        }
    }

    /**
     * Expects the parser on the AUTH start tag and returns with it on the AUTH end tag. If it is
     * called with the parser anywhere else, it scans forward to the next AUTH end tag. PASSPORT
     * and PASSPORT_EXPIRE stay null when absent, and the last occurrence of each wins.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun readAuth(parser: XmlPullParser): AttributesAuth {
        var passport: String? = null
        var passportExpire: String? = null
        // Text and other events have no tag name or a different event type, so only the AUTH end
        // tag itself satisfies both halves and stops the loop.
        while (parser.name != XmlTags.AUTH || parser.eventType != XmlPullParser.END_TAG) {
            // nextText() already leaves the parser on the element's end tag, so no next() follows it
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        // nextText() returns "" for an empty element such as <PASSPORT/>, and
                        // throws XmlPullParserException if the element holds child elements.
                        XmlTags.PASSPORT -> passport = parser.nextText()
                        XmlTags.PASSPORT_EXPIRE -> passportExpire = parser.nextText()
                        else -> parser.next()
                    }
                }
                else -> parser.next()
            }
        }

        return AttributesAuth(passport, passportExpire)
    }

    /**
     * Same scheme as readAuth over the CARD_INFO section, with 35 leaf values, each null unless
     * its element appears. Elements not listed are stepped over, and a repeated leaf keeps its
     * last text.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun readCardInfo(parser: XmlPullParser): AttributesCardInfo {
        var call_result: String? = null
        var call_result_code: String? = null
        var cardid: String? = null
        var gbookid: String? = null
        var userid: String? = null
        var syadaino: String? = null
        var nameknj1: String? = null
        var nameknj2: String? = null
        var fstnamekna: String? = null
        var lstnamekna: String? = null
        var brtday: String? = null
        var postno: String? = null
        var adr1: String? = null
        var adr2: String? = null
        var adr3: String? = null
        var telno: String? = null
        var sexcls: String? = null
        var celphonno: String? = null
        var faxno: String? = null
        var emladr: String? = null
        var rtacarnum: String? = null
        var nickname: String? = null
        var saltyp: String? = null
        var carname: String? = null
        var clrcd: String? = null
        var regnotbbname: String? = null
        var regnocartypcls: String? = null
        var regnogyotaicd: String? = null
        var regnobrdno: String? = null
        var motexpdate: String? = null
        var lxsauthsig: String? = null
        var glink_contract: String? = null
        var card_kind: String? = null
        var sales_channel: String? = null
        var internalMemberId: String? = null

        // Stops only on the CARD_INFO end tag, so leaves may appear in any order and nested
        // wrappers inside the section are walked through.
        while (parser.name != XmlTags.CARD_INFO || parser.eventType != XmlPullParser.END_TAG) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        XmlTags.CALL_RESULT -> call_result = parser.nextText()
                        XmlTags.CALL_RESULT_CODE -> call_result_code = parser.nextText()
                        XmlTags.CARDID -> cardid = parser.nextText()
                        XmlTags.GBOOKID -> gbookid = parser.nextText()
                        XmlTags.USERID -> userid = parser.nextText()
                        XmlTags.SYADAINO -> syadaino = parser.nextText()
                        XmlTags.NAMEKNJ1 -> nameknj1 = parser.nextText()
                        XmlTags.NAMEKNJ2 -> nameknj2 = parser.nextText()
                        XmlTags.FSTNAMEKNA -> fstnamekna = parser.nextText()
                        XmlTags.LSTNAMEKNA -> lstnamekna = parser.nextText()
                        XmlTags.BRTDAY -> brtday = parser.nextText()
                        XmlTags.POSTNO -> postno = parser.nextText()
                        XmlTags.ADR1 -> adr1 = parser.nextText()
                        XmlTags.ADR2 -> adr2 = parser.nextText()
                        XmlTags.ADR3 -> adr3 = parser.nextText()
                        XmlTags.TELNO -> telno = parser.nextText()
                        XmlTags.SEXCLS -> sexcls = parser.nextText()
                        XmlTags.CELPHONNO -> celphonno = parser.nextText()
                        XmlTags.FAXNO -> faxno = parser.nextText()
                        XmlTags.EMLADR -> emladr = parser.nextText()
                        XmlTags.RTACARNUM -> rtacarnum = parser.nextText()
                        XmlTags.NICKNAME -> nickname = parser.nextText()
                        XmlTags.SALTYP -> saltyp = parser.nextText()
                        XmlTags.CARNAME -> carname = parser.nextText()
                        XmlTags.CLRCD -> clrcd = parser.nextText()
                        XmlTags.REGNOTBBNAME -> regnotbbname = parser.nextText()
                        XmlTags.REGNOCARTYPCLS -> regnocartypcls = parser.nextText()
                        XmlTags.REGNOGYOTAICD -> regnogyotaicd = parser.nextText()
                        XmlTags.REGNOBRDNO -> regnobrdno = parser.nextText()
                        XmlTags.MOTEXPDATE -> motexpdate = parser.nextText()
                        XmlTags.LXSAUTHSIG -> lxsauthsig = parser.nextText()
                        XmlTags.GLINK_CONTRACT -> glink_contract = parser.nextText()
                        XmlTags.CARD_KIND -> card_kind = parser.nextText()
                        XmlTags.SALES_CHANNEL -> sales_channel = parser.nextText()
                        XmlTags.INTERNALMEMBERID -> internalMemberId = parser.nextText()
                        else -> parser.next()
                    }
                }
                else -> parser.next()
            }
        }

        // The arguments are positional. lstnamekna is passed ahead of fstnamekna, the reverse of
        // the order the cases above read them, so any edit here must follow the constructor's
        // parameter order, not the read order.
        return AttributesCardInfo(
            call_result,
            call_result_code,
            cardid,
            gbookid,
            userid,
            syadaino,
            nameknj1,
            nameknj2,
            lstnamekna,
            fstnamekna,
            brtday,
            postno,
            adr1,
            adr2,
            adr3,
            telno,
            sexcls,
            celphonno,
            faxno,
            emladr,
            rtacarnum,
            nickname,
            saltyp,
            carname,
            clrcd,
            regnotbbname,
            regnocartypcls,
            regnogyotaicd,
            regnobrdno,
            motexpdate,
            lxsauthsig,
            glink_contract,
            card_kind,
            sales_channel,
            internalMemberId
        )
    }

    /**
     * Reads one list item. The list reader calls it on the item's start tag, and it returns on the
     * item's end tag. Only OPTION_TYPE is kept; any other child is skipped, and a missing one
     * leaves the value null.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun readOptionServiceInformation(parser: XmlPullParser): AttributeOptionServiceInformation {
        var option_type: String? = null
        while (parser.name != XmlTags.OPTION_SERVICE_INFORMATION ||
            parser.eventType != XmlPullParser.END_TAG
        ) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        XmlTags.OPTION_TYPE -> option_type = parser.nextText()
                        else -> parser.next()
                    }
                }
                else -> parser.next()
            }
        }

        return AttributeOptionServiceInformation(
            option_type
        )
    }

    /**
     * Collects each OPTION_SERVICE_INFORMATION item in document order. It returns on the list's
     * end tag. An item outside this list element is not collected here.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun readOptionServiceInformationList(parser: XmlPullParser): AttributeOptionServiceInformationList {
        val information_list: MutableList<AttributeOptionServiceInformation> = mutableListOf()

        while (parser.name != XmlTags.OPTION_SERVICE_INFORMATION_LIST ||
            parser.eventType != XmlPullParser.END_TAG) {

            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        // The item reader leaves the parser on the item's end tag, where the else
                        // branch of the outer when steps past it on the next pass, so no next() is
                        // needed here.
                        XmlTags.OPTION_SERVICE_INFORMATION ->
                            information_list.add(readOptionServiceInformation(parser))
                        else -> parser.next()
                    }
                }
                else -> parser.next()
            }
        }

        // An empty list becomes a null list, so callers never see an empty one. For example,
        // <OPTION_SERVICE_INFORMATION_LIST/> yields AttributeOptionServiceInformationList(null),
        // while two items yield a list of size 2.
        return if (information_list.isEmpty()) {
            AttributeOptionServiceInformationList(null)
        } else {
            AttributeOptionServiceInformationList(information_list)
        }
    }

    /**
     * Keeps only the option service list. The value stays null when the list element is missing,
     * and the last list wins when it is repeated. It returns on the CONTRACT_EXTRA end tag.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun readContractExtra(parser: XmlPullParser): AttributeContractExtra {
        var optionServiceInformationList: AttributeOptionServiceInformationList? = null
        while (parser.name != XmlTags.CONTRACT_EXTRA || parser.eventType != XmlPullParser.END_TAG) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        XmlTags.OPTION_SERVICE_INFORMATION_LIST ->
                            optionServiceInformationList = readOptionServiceInformationList(parser)
                        else -> parser.next()
                    }
                }
                else -> parser.next()
            }
        }
        return AttributeContractExtra(optionServiceInformationList)
    }

    /**
     * Reads the DCM_INFO section into four nullable values. It starts at the section's start tag
     * and ends on its end tag, and the last occurrence of each leaf wins.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun readDcmInfo(parser: XmlPullParser): AttributesDcm {
        var call_result: String? = null
        var call_result_code: String? = null
        var dcm_phone_number: String? = null
        var dcm_model_year: String? = null

        // CALL_RESULT and CALL_RESULT_CODE here belong to this section only, because the loop
        // never leaves DCM_INFO.
        while (parser.name != XmlTags.DCM_INFO || parser.eventType != XmlPullParser.END_TAG) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        XmlTags.CALL_RESULT -> call_result = parser.nextText()
                        XmlTags.CALL_RESULT_CODE -> call_result_code = parser.nextText()
                        XmlTags.DCM_PHONE_NUMBER -> dcm_phone_number = parser.nextText()
                        XmlTags.DCM_MODEL_YEAR -> dcm_model_year = parser.nextText()
                        else -> parser.next()
                    }
                }
                else -> parser.next()
            }
        }

        return AttributesDcm(
            call_result,
            call_result_code,
            dcm_phone_number,
            dcm_model_year
        )
    }

    /**
     * Reads the DEVICE_DIRECTION_INFO section into six nullable values. It uses the same
     * start-to-end-tag walk as the other section readers, and unlisted children are skipped.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun readDeviceDirectionInfo(parser: XmlPullParser): AttributesDeviceDirection {
        var call_result: String? = null
        var call_result_code: String? = null
        var dcm_generation: String? = null
        var navigation_generation: String? = null
        var dcm_model_year: String? = null
        var navigation_service_type: String? = null

        while (parser.name != XmlTags.DEVICE_DIRECTION_INFO ||
            parser.eventType != XmlPullParser.END_TAG) {

            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        XmlTags.CALL_RESULT -> call_result = parser.nextText()
                        XmlTags.CALL_RESULT_CODE -> call_result_code = parser.nextText()
                        XmlTags.DCM_GENERATION -> dcm_generation = parser.nextText()
                        XmlTags.NAVIGATION_GENERATION -> {
                            navigation_generation = parser.nextText()
                        }
                        XmlTags.DCM_MODEL_YEAR -> dcm_model_year = parser.nextText()
                        XmlTags.NAVIGATION_SERVICE_TYPE -> {
                            navigation_service_type = parser.nextText()
                        }
                        else -> parser.next()
                    }
                }
                else -> parser.next()
            }
        }

        return AttributesDeviceDirection(
            call_result,
            call_result_code,
            dcm_generation,
            navigation_generation,
            dcm_model_year,
            navigation_service_type
        )
    }

    /**
     * Called with the parser on the ERRMESSAGE start tag itself. On the first pass, the when
     * matches that same tag, and nextText() reads its text and leaves the parser on the ERRMESSAGE
     * end tag, so the loop exits after one step. The result is null only if that first pass never
     * sees the start tag.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun readErrorMessage(parser: XmlPullParser): String? {
        var errMessage: String? = null

        // The loop condition and the inner match use the same name, which works only because
        // nextText() stops exactly on that element's end tag. Child elements inside ERRMESSAGE
        // make nextText() throw.
        while (parser.name != XmlTags.ERRMESSAGE || parser.eventType != XmlPullParser.END_TAG) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        XmlTags.ERRMESSAGE -> errMessage = parser.nextText()
                        else -> parser.next()
                    }
                }
                else -> parser.next()
            }
        }

        return errMessage
    }


    /**
     * Reads the NAVIGATION_INFO section into six nullable values. It walks from the section's
     * start tag to its end tag and keeps the last text of each listed leaf.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun readNavigationInfo(parser: XmlPullParser): AttributesNavigation {
        var call_result: String? = null
        var call_result_code: String? = null
        var navigation_serial: String? = null
        var service_division: String? = null
        var program_version: String? = null
        var navigation_name: String? = null

        while (parser.name != XmlTags.NAVIGATION_INFO || parser.eventType != XmlPullParser.END_TAG) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        XmlTags.CALL_RESULT -> call_result = parser.nextText()
                        XmlTags.CALL_RESULT_CODE -> call_result_code = parser.nextText()
                        XmlTags.NAVIGATION_SERIAL -> navigation_serial = parser.nextText()
                        XmlTags.SERVICE_DIVISION -> service_division = parser.nextText()
                        XmlTags.PROGRAM_VERSION -> program_version = parser.nextText()
                        XmlTags.NAVIGATION_NAME -> navigation_name = parser.nextText()
                        else -> parser.next()
                    }
                }
                else -> parser.next()
            }
        }

        return AttributesNavigation(
            call_result,
            call_result_code,
            navigation_serial,
            service_division,
            program_version,
            navigation_name
        )
    }

    /**
     * Requires a CODE child. code is lateinit, so a RESULT without CODE throws
     * UninitializedPropertyAccessException at the return, and a repeated CODE keeps the last one.
     * Trace: <RESULT><CODE>1</CODE></RESULT> goes to RESULT start (next), then CODE start, where
     * nextText gives "1" and stops on the CODE end tag (next), then the RESULT end tag, where the
     * loop exits and returns AttributesResult("1").
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun readResult(parser: XmlPullParser): AttributesResult {
        lateinit var code: String
        while (parser.name != XmlTags.RESULT || parser.eventType != XmlPullParser.END_TAG) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        XmlTags.CODE -> code = parser.nextText()
                        else -> parser.next()
                    }
                }
                else -> parser.next()
            }
        }
        return AttributesResult(code)
    }

    /**
     * Reads the VEHICLE_NAME_INFO section into three nullable values, from its start tag to its
     * end tag.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun readVehicleNameInfo(parser: XmlPullParser): AttributesVehicleName {
        var call_result: String? = null
        var call_result_code: String? = null
        var vehicle_name: String? = null

        while (parser.name != XmlTags.VEHICLE_NAME_INFO
            || parser.eventType != XmlPullParser.END_TAG) {

            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        XmlTags.CALL_RESULT -> call_result = parser.nextText()
                        XmlTags.CALL_RESULT_CODE -> call_result_code = parser.nextText()
                        XmlTags.VEHICLE_NAME -> vehicle_name = parser.nextText()
                        else -> parser.next()
                    }
                }
                else -> parser.next()
            }
        }

        return AttributesVehicleName(
            call_result,
            call_result_code,
            vehicle_name
        )
    }

    /**
     * Reads the VEHICLE_INFO section. The first five values default to null; the other eleven
     * default to "". A missing element therefore gives null for the first group and an empty
     * string for the second.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun readVehicleInfo(parser: XmlPullParser): AttributesVehicle {
        var call_result: String? = null
        var call_result_code: String? = null
        var body_color_code: String? = null
        var car_model_type: String? = null
        var car_frame_number: String? = null
        // From here on, an absent element and an empty element such as <KANA/> both end up as "",
        // so callers cannot tell them apart.
        var dispatch_model_type = ""
        var group_number = ""
        var kana = ""
        var license_text = ""
        var serial_number = ""
        var land_transport_office_code = ""
        var sales_model_type = ""
        var vin = ""
        var vehicle_maker_code = ""
        var vehicle_name_code = ""
        var vehicle_regist_date = ""

        while (parser.name != XmlTags.VEHICLE_INFO || parser.eventType != XmlPullParser.END_TAG) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        XmlTags.CALL_RESULT -> call_result = parser.nextText()
                        XmlTags.CALL_RESULT_CODE -> call_result_code = parser.nextText()
                        XmlTags.BODY_COLOR_CODE -> body_color_code = parser.nextText()
                        XmlTags.CAR_MODEL_TYPE -> car_model_type = parser.nextText()
                        XmlTags.DISPATCH_MODEL_TYPE -> dispatch_model_type = parser.nextText()
                        XmlTags.CAR_FRAME_NUMBER -> car_frame_number = parser.nextText()
                        XmlTags.GROUP_NUMBER -> group_number = parser.nextText()
                        XmlTags.KANA -> kana = parser.nextText()
                        XmlTags.LICENSE_TEXT -> license_text = parser.nextText()
                        XmlTags.SERIAL_NUMBER -> serial_number = parser.nextText()
                        XmlTags.LAND_TRANSPORT_OFFICE_CODE ->
                            land_transport_office_code = parser.nextText()
                        XmlTags.SALES_MODEL_TYPE -> sales_model_type = parser.nextText()
                        XmlTags.VIN -> vin = parser.nextText()
                        XmlTags.VEHICLE_MAKER_CODE -> vehicle_maker_code = parser.nextText()
                        XmlTags.VEHICLE_NAME_CODE -> vehicle_name_code = parser.nextText()
                        XmlTags.VEHICLE_REGIST_DATE -> vehicle_regist_date = parser.nextText()
                        else -> parser.next()
                    }
                }
                else -> parser.next()
            }
        }

        // The arguments are positional and follow the constructor's order, not the order of the
        // cases above; for example, car_frame_number is read after dispatch_model_type but passed
        // before it.
        return AttributesVehicle(
            call_result,
            call_result_code,
            body_color_code,
            car_model_type,
            car_frame_number,
            dispatch_model_type,
            group_number,
            kana,
            license_text,
            serial_number,
            land_transport_office_code,
            sales_model_type,
            vin,
            vehicle_maker_code,
            vehicle_name_code,
            vehicle_regist_date
        )
    }

    /**
     * Element names are compared with parser.name by exact, case-sensitive string equality.
     * Several names, such as CALL_RESULT, CALL_RESULT_CODE and DCM_MODEL_YEAR, are shared by more
     * than one reader, so changing one constant changes matching in every section that uses it.
     */
    object XmlTags {
        const val ADR1 = "ADR1"
        const val ADR2 = "ADR2"
        const val ADR3 = "ADR3"
        const val AUTH = "AUTH"
        const val BODY_COLOR_CODE = "BODY_COLOR_CODE"
        const val BRTDAY = "BRTDAY"
        const val CALL_RESULT = "CALL_RESULT"
        const val CALL_RESULT_CODE = "CALL_RESULT_CODE"
        const val CARDID = "CARDID"
        const val CARD_INFO = "CARD_INFO"
        const val CARD_KIND = "CARD_KIND"
        const val CARNAME = "CARNAME"
        const val CAR_FRAME_NUMBER = "CAR_FRAME_NUMBER"
        const val CAR_MODEL_TYPE = "CAR_MODEL_TYPE"
        const val CELPHONNO = "CELPHONNO"
        const val CLRCD = "CLRCD"
        const val CODE = "CODE"
        const val CONTRACT_EXTRA = "CONTRACT_EXTRA"
        const val DCM_GENERATION = "DCM_GENERATION"
        const val DCM_INFO = "DCM_INFO"
        const val DCM_MODEL_YEAR = "DCM_MODEL_YEAR"
        const val DCM_PHONE_NUMBER = "DCM_PHONE_NUMBER"
        const val DEVICE_DIRECTION_INFO = "DEVICE_DIRECTION_INFO"
        const val DISPATCH_MODEL_TYPE = "DISPATCH_MODEL_TYPE"
        const val EMLADR = "EMLADR"
        const val ERRMESSAGE = "ERRMESSAGE"
        const val FAXNO = "FAXNO"
        const val FSTNAMEKNA = "FSTNAMEKNA"
        const val GBOOKID = "GBOOKID"
        const val GLINK_CONTRACT = "GLINK_CONTRACT"
        const val GROUP_NUMBER = "GROUP_NUMBER"
        const val INTERNALMEMBERID = "INTERNALMEMBERID"
        const val KANA = "KANA"
        const val LAND_TRANSPORT_OFFICE_CODE = "LAND_TRANSPORT_OFFICE_CODE"
        const val LICENSE_TEXT = "LICENSE_TEXT"
        const val LSTNAMEKNA = "LSTNAMEKNA"
        const val LXSAUTHSIG = "LXSAUTHSIG"
        const val MOTEXPDATE = "MOTEXPDATE"
        const val NAMEKNJ1 = "NAMEKNJ1"
        const val NAMEKNJ2 = "NAMEKNJ2"
        const val NAVIGATION_GENERATION = "NAVIGATION_GENERATION"
        const val NAVIGATION_INFO = "NAVIGATION_INFO"
        const val NAVIGATION_NAME = "NAVIGATION_NAME"
        const val NAVIGATION_SERIAL = "NAVIGATION_SERIAL"
        const val NAVIGATION_SERVICE_TYPE = "NAVIGATION_SERVICE_TYPE"
        const val NICKNAME = "NICKNAME"
        const val OPTION_SERVICE_INFORMATION = "OPTION_SERVICE_INFORMATION"
        const val OPTION_SERVICE_INFORMATION_LIST = "OPTION_SERVICE_INFORMATION_LIST"
        const val OPTION_TYPE = "OPTION_TYPE"
        const val PASSPORT = "PASSPORT"
        const val PASSPORT_EXPIRE = "PASSPORT_EXPIRE"
        const val POSTNO = "POSTNO"
        const val PROGRAM_VERSION = "PROGRAM_VERSION"
        const val REGNOBRDNO = "REGNOBRDNO"
        const val REGNOCARTYPCLS = "REGNOCARTYPCLS"
        const val REGNOGYOTAICD = "REGNOGYOTAICD"
        const val REGNOTBBNAME = "REGNOTBBNAME"
        const val RESULT = "RESULT"
        const val RTACARNUM = "RTACARNUM"
        const val SALES_CHANNEL = "SALES_CHANNEL"
        const val SALES_MODEL_TYPE = "SALES_MODEL_TYPE"
        const val SALTYP = "SALTYP"
        const val SERIAL_NUMBER = "SERIAL_NUMBER"
        const val SERVICE_DIVISION = "SERVICE_DIVISION"
        const val SEXCLS = "SEXCLS"
        const val SYADAINO = "SYADAINO"
        const val TELNO = "TELNO"
        const val USERID = "USERID"
        const val VEHICLE_INFO = "VEHICLE_INFO"
        const val VEHICLE_MAKER_CODE = "VEHICLE_MAKER_CODE"
        const val VEHICLE_NAME = "VEHICLE_NAME"
        const val VEHICLE_NAME_CODE = "VEHICLE_NAME_CODE"
        const val VEHICLE_NAME_INFO = "VEHICLE_NAME_INFO"
        const val VEHICLE_REGIST_DATE = "VEHICLE_REGIST_DATE"
        const val VIN = "VIN"
    }

}
