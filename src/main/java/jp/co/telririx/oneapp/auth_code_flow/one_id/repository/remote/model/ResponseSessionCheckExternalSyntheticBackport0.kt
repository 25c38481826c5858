package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model
